/*
 * Exposes one paged comment query on VerifyApiService. It uses the same request and result types
 * as SelfFeedModel.requestSelfFeed, but a separate service interface and instance. The bean is
 * sent as it is, the call goes through SchedulerUtils.ioToMain(), and ResponseUtils.handleResult()
 * unwraps the page.
 */
package com.galmetra.biz.community.mvp.model

import com.galmetra.biz.community.api.VerifyApiService
import com.galmetra.biz.community.mvp.model.bean.ColleagueComment
import com.galmetra.biz.community.mvp.model.bean.OpenPage
import com.galmetra.biz.community.mvp.model.bean.RequestSelfFeedBean
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.net.RetrofitManager
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils

import io.reactivex.rxjava3.core.Observable

class VerifyModel {
    private val apiService =
        RetrofitManager.createApiService(VerifyApiService::class.java)

    fun requestSelfFeed(requestSelfFeedBean: RequestSelfFeedBean): Observable<OpenPage<ColleagueComment>> =
        apiService.searchImColleagueCommentPage(requestSelfFeedBean)
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())
}
