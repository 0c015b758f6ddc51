/*
 * Fetches face-frame info and saves a chosen frame through MeDetailFaceChooseTypeApiService. Each
 * call passes through SchedulerUtils.ioToMain and then a ResponseUtils transformer that unwraps
 * the response.
 */
package com.galmetra.android.defaults.me.model

import com.galmetra.android.defaults.me.api.MeDetailFaceChooseTypeApiService
import com.galmetra.android.defaults.me.api.bean.QueryFaceFrameInfoBean
import com.galmetra.lib.base.net.BizResultNullable
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable

class MeDetailFaceChooseTypeModel {

    private val apiService: MeDetailFaceChooseTypeApiService by lazy {
        createMeDetailFaceChooseTypeApiService()
    }


    fun queryFaceFrameInfo(): Observable<QueryFaceFrameInfoBean> {
        return apiService.queryFaceFrameInfo()
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())
    }

    /**
     * Uses the nullable handler to match the Void payload, so callers get a BizResultNullable
     * rather than a bare bean.
     */
    fun saveUserFaceFrame(storeFileId: String): Observable<BizResultNullable<Void>> {
        return apiService.saveUserFaceFrame(mutableMapOf("storeFileId" to storeFileId))
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResultNullable())
    }
}
