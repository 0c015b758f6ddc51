/*
 * Builds keyword and user-name search requests for the endless API and returns them as
 * observables. Each method puts its criteria and the page info into a map, sends it, and composes
 * SchedulerUtils.ioToMain and then ResponseUtils.handleResult, so callers receive the list bean
 * directly rather than a response wrapper.
 */
package com.galmetra.biz.endless.mvp.model

import com.galmetra.biz.endless.api.EndlessApiService
import com.galmetra.biz.endless.mvp.model.bean.UserListBean
import com.galmetra.biz.endless.mvp.model.bean.VideoListBean
import com.galmetra.lib.base.bean.PageBean
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.net.RetrofitManager
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable

/**
 * @description 搜索视频、用户对应的操作层
 *
 */
class EndlessSearchVideoUserModel {

    private val apiService: EndlessApiService =
        RetrofitManager.createApiService(EndlessApiService::class.java)

    /**
     * 根据关键字 查询视频列表
     */
    fun getVideoList(
        pageBean: PageBean,
        keyword: String
    ): Observable<VideoListBean> {
        val map = mutableMapOf<String, Any>()

        map["keyword"] = keyword
        // Page fields go in as a nested map under "page" here, unlike the flat merge in
        // EndlessUserModel.
        map["page"] = pageBean.toMap()
        return apiService.listVideoByCondition(map)
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())
    }

    /**
     * 根据用户名查询用户列表
     */
    fun getUserList(pageBean: PageBean, userName: String): Observable<UserListBean> {
        val map = mutableMapOf<String, Any>()

        // The user name is wrapped in its own "user" object, not sent at the top level.
        map["user"] = mutableMapOf("userName" to userName)
        map["page"] = pageBean.toMap()
        return apiService.listUserByCondition(map)
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())
    }
}
