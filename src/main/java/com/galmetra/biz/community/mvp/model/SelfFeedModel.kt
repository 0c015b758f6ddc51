/*
 * Loads and clears the user's comment and system feeds through SelfFeedApiService, on its own
 * service instance that is separate from CommunityModel's. The paged queries pass
 * RequestSelfFeedBean straight through and unwrap the page with ResponseUtils.handleResult(). The
 * delete calls return the raw BaseResponse for the caller to check. Nullable ids and flags are put
 * into the request maps as they are, so a null argument becomes a null map value.
 */
package com.galmetra.biz.community.mvp.model

import com.galmetra.biz.community.api.SelfFeedApiService
import com.galmetra.biz.community.mvp.model.bean.ColleagueComment
import com.galmetra.biz.community.mvp.model.bean.OpenPage
import com.galmetra.biz.community.mvp.model.bean.RequestSelfFeedBean
import com.galmetra.biz.community.mvp.model.bean.WorkmateCircleItem
import com.galmetra.lib.base.net.BaseResponse
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.net.RetrofitManager
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils

import io.reactivex.rxjava3.core.Observable

class SelfFeedModel {

    private val apiService =
        RetrofitManager.createApiService(SelfFeedApiService::class.java)

    fun requestSelfFeed(requestSelfFeedBean: RequestSelfFeedBean): Observable<OpenPage<ColleagueComment>> =
        apiService.searchImColleagueCommentPage(requestSelfFeedBean)
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())

    /**
     * This calls the service's emptyAllPromoteMsg, and the result is left as a BaseResponse rather
     * than unwrapped.
     */
    fun deleteAll(): Observable<BaseResponse<Void>> =
        apiService.emptyAllPromoteMsg()
            .compose(SchedulerUtils.ioToMain())

    /**
     * A null commentId is not rejected here; it is sent as a null value under commentId.
     */
    fun deleteSingleItem(commentId: String?): Observable<BaseResponse<Void>> =
        apiService.fakeDeleteCommentMsg(mapOf("commentId" to commentId))
            .compose(SchedulerUtils.ioToMain())

    fun getColleagueDetail(messageId: String?): Observable<WorkmateCircleItem> =
        apiService.getColleagueDetail(mapOf("messageId" to messageId))
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())

    /**
     * Takes the same request bean and page type as requestSelfFeed but calls a different endpoint.
     */
    fun requestSystemFeed(requestSelfFeedBean: RequestSelfFeedBean): Observable<OpenPage<ColleagueComment>> =
        apiService.requestSystemFeed(requestSelfFeedBean)
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())

    /**
     * isRead is a nullable String here, unlike the boolean false in CommunityModel. Because the
     * result type is Void, subscribers get no payload to read.
     */
    fun getUnreadCountFace(isRead: String?): Observable<Void> =
        apiService.getUnreadCountFace(mapOf("isRead" to isRead))
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())
}
