/*
 * Confirms a scanned login QR code by posting the code and a type through LoginQRCodeApi, running
 * on IO and delivering on main. It returns the raw BaseResponse, so the caller judges success
 * itself.
 */
package com.galmetra.biz.login.mvp.model

import com.galmetra.biz.login.api.LoginQRCodeApi
import com.galmetra.lib.base.net.BaseResponse
import com.galmetra.lib.base.net.ServiceManager
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable

class LoginQRCodeResultModel {

    private val apiService: LoginQRCodeApi by lazy { ServiceManager.getService(LoginQRCodeApi::class.java) }

    fun confirmLoginQRCode(qrCode: String, type: String): Observable<BaseResponse<Boolean>> {
        return apiService.confirmLoginQRCode(mapOf("qrCode" to qrCode, "type" to type))
                .compose(SchedulerUtils.ioToMain())
    }

}
