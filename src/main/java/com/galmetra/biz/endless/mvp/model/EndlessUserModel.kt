/*
 * Requests a user's video list, the type value choosing which list is meant. Type, user id and
 * page fields go into one flat map. Only the scheduler transform is applied, so callers receive
 * the BaseResponse and must check it themselves.
 */
package com.galmetra.biz.endless.mvp.model

import com.galmetra.biz.endless.api.EndlessApiService
import com.galmetra.biz.endless.mvp.model.bean.UserVideoListBean
import com.galmetra.lib.base.bean.PageBean
import com.galmetra.lib.base.net.BaseResponse
import com.galmetra.lib.base.net.RetrofitManager
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable

/**
 * @description 用户信息对应的操作层，
 */
class EndlessUserModel {

    private val apiService: EndlessApiService =
        RetrofitManager.createApiService(EndlessApiService::class.java)

    /**
     * 个人视频列表、用户点赞视频列表查询
     */
    fun getUserVideoList(
        pageBean: PageBean, type: Int,
        userId: String,
    ): Observable<BaseResponse<UserVideoListBean>> {
        val map = mutableMapOf<String, Any>()
        map["type"] = type
        map["userId"] = userId
        // Page fields are merged at the top level beside type and userId, not nested as in the
        // search model.
        map.putAll(pageBean.toMap())
        return apiService.listMyVideoOrAgreeVideoList(map)
            .compose(SchedulerUtils.ioToMain())
    }

}
