/*
 * Backs the mine index screen with one service call per request: user info, statistics, today's
 * sign-in state, saving a sign-in, the online service link, the group SSO list and the unread
 * notice count. Every call composes SchedulerUtils.ioToMain first. The first two return the raw
 * BaseResponse, while the rest add ResponseUtils.handleResult and emit the unwrapped value, such
 * as Boolean, SignInInfoBean or String.
 */
package com.galmetra.biz.mine.mvp.model

import com.galmetra.biz.mine.api.MineApiService
import com.galmetra.biz.mine.mvp.model.bean.GroupBean
import com.galmetra.biz.mine.mvp.model.bean.NoticeCountBean
import com.galmetra.biz.mine.mvp.model.bean.SignInInfoBean
import com.galmetra.biz.mine.mvp.model.bean.UserStatisticsBean
import com.galmetra.lib.base.bean.UserInfoBean
import com.galmetra.lib.base.net.BaseResponse
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.net.RetrofitManager
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable

class MineIndexModel {

    /**
     * Lazy, so the Retrofit service is created only when the first request is made.
     */
    private val apiService: MineApiService by lazy {
        RetrofitManager.createApiService(MineApiService::class.java)
    }

    /** 获取用户基本信息 */
    fun getUserBaseInfo(): Observable<BaseResponse<UserInfoBean>> {
        return apiService.getUserBaseInfo()
                .compose(SchedulerUtils.ioToMain())
    }

    /** 获取用户统计信息（学习统计、积分） */
    fun getUserStatisticsInfo(userId:String): Observable<BaseResponse<UserStatisticsBean>> {
        // The id is sent as the single entry {"userId": userId}.
        return apiService.getUserStatisticsInfo(mapOf("userId" to userId))
                .compose(SchedulerUtils.ioToMain())

    }

    /** 签到页-判断用户今天是否已签到 */
    fun getUserHaveSign(): Observable<Boolean> {
        // handleResult comes after the scheduler transform, so unwrapping runs downstream of it
        // and subscribers get a plain Boolean instead of a BaseResponse.
        return apiService.userHaveSign()
                .compose(SchedulerUtils.ioToMain())
                .compose(ResponseUtils.handleResult())
    }



    /** 签到页-保存签到 */
    fun saveSign(): Observable<SignInInfoBean> {
        return apiService.saveSign()
                .compose(SchedulerUtils.ioToMain())
                .compose(ResponseUtils.handleResult())
    }

    /** 获取在线客服链接 */
    fun getOnlineService(): Observable<String> {
        // The request takes no arguments; the title the presenter receives is not part of it.
        return apiService.getAdaptedLink()
                .compose(SchedulerUtils.ioToMain())
                .compose(ResponseUtils.handleResult())
    }

    /** 获取群单点登录列表 */
    fun getGroupSsoList(): Observable<List<GroupBean>> {
        return apiService.groupSsoList()
                .compose(SchedulerUtils.ioToMain())
                .compose(ResponseUtils.handleResult())
    }

    /** 获取未读消息数 */
    fun getUnreadAppNoticeCount(): Observable<NoticeCountBean> {
        return apiService.countUnreadAppNotice()
                .compose(SchedulerUtils.ioToMain())
                .compose(ResponseUtils.handleResult())
    }
}
