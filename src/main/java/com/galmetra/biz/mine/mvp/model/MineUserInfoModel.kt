/*
 * Loads the user's base info and saves a face capture result through MineApiService.
 * getUserBaseInfo unwraps the response with ResponseUtils.handleResult, whereas saveFaceDetect
 * returns the wrapped BaseResponse, so the two calls are consumed differently.
 */
package com.galmetra.biz.mine.mvp.model

import com.galmetra.biz.mine.api.MineApiService
import com.galmetra.lib.base.bean.UserInfoBean
import com.galmetra.lib.base.net.BaseResponse
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.net.RetrofitManager
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable

class MineUserInfoModel {

    private val apiService: MineApiService

    init {
        // The service is created eagerly when the model is constructed, not lazily.
        apiService = RetrofitManager.createApiService(MineApiService::class.java)
    }

    /** 获取用户基本信息 */
    fun getUserBaseInfo(): Observable<UserInfoBean> {
        return apiService.getUserBaseInfo()
                .compose(SchedulerUtils.ioToMain())
                .compose(ResponseUtils.handleResult())
    }

    /** 保存人脸采集结果 */
    fun saveFaceDetect(
        faceSupplier: String,
        storeFileId: String,
    ): Observable<BaseResponse<Boolean>> {
        // Only storeFileId and supplier come from the caller; source, platform and description are
        // fixed for every request.
        val params = HashMap<String, String>()
        params["storeFileId"] = storeFileId
        params["source"] = "PERSONAL"
        params["description"] = ""
        params["supplier"] = faceSupplier
        params["platform"] = "ANDROID"
        // The response stays wrapped, so the caller reads the Boolean result out of BaseResponse.
        return apiService.saveFaceDetect(params)
                .compose(SchedulerUtils.ioToMain())

    }
}
