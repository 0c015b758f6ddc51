/*
 * Wraps the community endpoints of CommunityApiService as RxJava Observables for the colleague
 * feed, messages, comments, rewards and user pages. Each method builds a request, usually a
 * one-entry map whose key is the field name the server reads, then calls the service and applies
 * SchedulerUtils.ioToMain(). Most methods also apply ResponseUtils.handleResult(), which is why
 * their return type is the payload type rather than a BaseResponse. agreeOrCancelMsg and
 * deleteComment skip that step and hand the whole BaseResponse to the subscriber. The methods
 * share only the service instance and need no call order.
 */
package com.galmetra.biz.community.mvp.model

import com.galmetra.biz.community.api.CommunityApiService
import com.galmetra.biz.community.mvp.model.bean.ColleagueComment
import com.galmetra.biz.community.mvp.model.bean.CommunityListBean
import com.galmetra.biz.community.mvp.model.bean.OpenPage
import com.galmetra.biz.community.mvp.model.bean.RequestHistoryBean
import com.galmetra.biz.community.mvp.model.bean.RequestRewardDetailBean
import com.galmetra.biz.community.mvp.model.bean.RewardDetailBean
import com.galmetra.biz.community.mvp.model.bean.RewardInfoBean
import com.galmetra.biz.community.mvp.model.bean.WorkmateCircleItem
import com.galmetra.lib.base.bean.PageBean
import com.galmetra.lib.base.bean.UserInfoBean
import com.galmetra.lib.base.net.BaseResponse
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.net.RetrofitManager
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils

import io.reactivex.rxjava3.core.Observable

class CommunityModel {
    /**
     * Accepted values for the optType argument of agreeOrCancelMsg; they are sent verbatim as the
     * optType field.
     */
    companion object {
        const val OPT_TYPE_AGREE = "AGREE"
        const val OPT_TYPE_CANCEL_AGREE = "CANCEL_AGREE"
    }

    /**
     * Created once per model instance through RetrofitManager and reused by every method below, so
     * a new CommunityModel means a new service proxy.
     */
    private val apiService =
        RetrofitManager.createApiService(CommunityApiService::class.java)

    /**
     * The paging bean is nested under the openPage key rather than sent as the top-level request.
     */
    fun getCommunityList(pageBean: PageBean): Observable<CommunityListBean> =
        apiService.searchColleagueMessagePage(mapOf("openPage" to pageBean))
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())

    fun fakeDeleteMessage(messageId: String): Observable<Boolean> =
        apiService.fakeDeleteMessage(mapOf("messageId" to messageId))
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())

    fun emptyAllPromoteMsg(): Observable<Void> =
        apiService.emptyAllPromoteMsg()
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())

    /**
     * There is no handleResult here, so the subscriber gets the full BaseResponse<String> and must
     * read its status itself. optType should be OPT_TYPE_AGREE or OPT_TYPE_CANCEL_AGREE.
     */
    fun agreeOrCancelMsg(messageId: String, optType: String): Observable<BaseResponse<String>> =
        apiService.agreeOrCancelMsg(mapOf("messageId" to messageId, "optType" to optType))
            .compose(SchedulerUtils.ioToMain())

    fun addMessageComment(colleagueComment: WorkmateCircleItem.ColleagueComment): Observable<String> =
        apiService.addMessageComment(mapOf("openColleagueComment" to colleagueComment))
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())

    /**
     * Like agreeOrCancelMsg, this returns the raw BaseResponse, and a Void body leaves nothing but
     * the response fields to check.
     */
    fun deleteComment(commentId: String): Observable<BaseResponse<Void>> =
        apiService.deleteComment(mapOf("commentId" to commentId))
            .compose(SchedulerUtils.ioToMain())

    fun imReward(rewardInfo: RewardInfoBean): Observable<WorkmateCircleItem> =
        apiService.imReward(mapOf("openRewardInfo" to rewardInfo))
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())

    /**
     * Unlike the map-based calls, the request bean goes to the service directly and defines the
     * whole request shape itself.
     */
    fun getTipDetailByColleagueMessageId(requestBean: RequestRewardDetailBean): Observable<OpenPage<RewardDetailBean>> =
        apiService.getTipDetailByColleagueMessageId(requestBean)
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())

    fun saveColleagueBgImg(id: String): Observable<Void> =
        apiService.saveColleagueBgImg(mapOf("storedFileId" to id))
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())

    fun searchUserMessagePage(requestBean: RequestHistoryBean): Observable<OpenPage<WorkmateCircleItem>> =
        apiService.searchUserMessagePage(requestBean)
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())

    fun getMessageUserDetail(userId: String): Observable<UserInfoBean> =
        apiService.getMessageUserDetail(mapOf("userId" to userId))
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())


    fun getColleagueDetail(messageId: String): Observable<WorkmateCircleItem> =
        apiService.getColleagueDetail(mapOf("messageId" to messageId))
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())

    /**
     * isRead is fixed to the boolean false here, whereas SelfFeedModel lets the caller pass a
     * nullable string.
     */
    fun getUnreadCountFace(): Observable<ColleagueComment> =
        apiService.getUnreadCountFace(mapOf("isRead" to false))
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())

}
