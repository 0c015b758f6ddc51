/*
 * Fetches headline data from HeadlineApiService: first-level channels, the latest recommended
 * items, and paged content filtered by a query bean. Each call composes SchedulerUtils.ioToMain()
 * and then ResponseUtils.handleResult(), so every returned Observable is typed with the inner
 * payload rather than a response wrapper.
 */
package com.galmetra.biz.task.mvp.model

import com.galmetra.biz.task.api.HeadlineApiService
import com.galmetra.biz.task.mvp.model.bean.HeadlineChannel
import com.galmetra.biz.task.mvp.model.bean.HeadlineNewsBean
import com.galmetra.biz.task.mvp.model.bean.HeadlineNewsQueryBean
import com.galmetra.biz.task.mvp.model.bean.OpenPage
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable

/**
 * 头条相关模块
 */
class HeadlineModel {

    /**
     * The service is created on first use, so a HeadlineModel that never makes a call never builds
     * it.
     */
    private val apiService: HeadlineApiService by lazy {
        createHeadlineApiService()
    }

    /**
     * 获取一级栏目列表
     */
    fun listFirstChannel(): Observable<List<HeadlineChannel>> =
        apiService.listFirstChannel()
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())

    /**
     * 获取最新推荐资讯内容
     */
    fun listLatestInfoContent(): Observable<List<HeadlineNewsBean>> =
        apiService.listLatestInfoContent()
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())

    /**
     * 根据栏目获取不同的资讯
     */
    fun getAvailableContents(bean: HeadlineNewsQueryBean): Observable<OpenPage<HeadlineNewsBean>> =
        apiService.getAvailableContents(bean)
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())
}
