/*
 * Publishes and updates colleague posts and saves short videos through its own CommunityApiService
 * instance. Each method wraps its bean in a single-key map and applies SchedulerUtils.ioToMain().
 * None of them uses ResponseUtils.handleResult(), so every subscriber receives the raw
 * BaseResponse and must read its success flag and payload itself.
 */
package com.galmetra.biz.community.mvp.model

import com.galmetra.biz.community.api.CommunityApiService
import com.galmetra.biz.community.mvp.model.bean.OpenColleagueMessage
import com.galmetra.biz.community.mvp.model.bean.SendColleagueBean
import com.galmetra.biz.community.mvp.model.bean.ShortVideoBean
import com.galmetra.lib.base.net.BaseResponse
import com.galmetra.lib.base.net.RetrofitManager
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils

import io.reactivex.rxjava3.core.Observable

class CommunitySendModel {

    private val apiService =
        RetrofitManager.createApiService(CommunityApiService::class.java)

    fun saveMicroVideo(bean: ShortVideoBean): Observable<BaseResponse<String>> =
        apiService.saveMicroVideo(mapOf("microVideo" to bean))
            .compose(SchedulerUtils.ioToMain())

    /**
     * Publishing goes through publishColleagueMsgWithShare, under the same openColleagueMessage
     * key that sendUpdateColleagueAndStatus uses.
     */
    fun sendColleague(bean: SendColleagueBean): Observable<BaseResponse<Boolean>> =
        apiService.publishColleagueMsgWithShare(mapOf("openColleagueMessage" to bean))
            .compose(SchedulerUtils.ioToMain())


    fun sendUpdateColleagueAndStatus(bean: OpenColleagueMessage): Observable<BaseResponse<Boolean>> =
        apiService.updateColleagueAndStatus(mapOf("openColleagueMessage" to bean))
            .compose(SchedulerUtils.ioToMain())


}
