/*
 * Model for the mobile binding and phone-code login flow. Each method maps its arguments into the
 * body for MeLinkMobileApiService, runs the call on IO with results on main, and then unwraps
 * BaseResponse through ResponseUtils.
 */
package com.galmetra.biz.login.mvp.model

import com.galmetra.biz.login.api.MeLinkMobileApiService
import com.galmetra.lib.base.net.BizResultNullable
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.net.ServiceManager
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable

class MeLinkMobileModel {

    private val apiService: MeLinkMobileApiService by lazy { ServiceManager.getService(MeLinkMobileApiService::class.java) }

    /**
     * The number goes under the key phoneNum, the same key bindMobilePhone uses.
     */
    fun sendVerificationCode(phoneNumber: String): Observable<Boolean> {
        return apiService.sendVerificationCode(mapOf("phoneNum" to phoneNumber))
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())
    }

    fun bindMobilePhone(phoneNumber: String, verificationCode: String): Observable<Boolean> {
        return apiService.bindMobilePhone(mapOf("phoneNum" to phoneNumber, "code" to verificationCode))
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())
    }

    /**
     * The payload is Void, and handleResultNullable wraps it as BizResultNullable instead of
     * emitting a bare value.
     */
    fun sendPhoneLoginValidateCode(
        corpCode: String,
        phone: String
    ): Observable<BizResultNullable<Void>> {
        return apiService.sendPhoneLoginValidateCode(mapOf("corpCode" to corpCode, "phone" to phone))
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResultNullable())
    }

}
