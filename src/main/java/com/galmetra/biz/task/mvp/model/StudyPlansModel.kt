/*
 * Lists study plans page by page through TaskApiService, sending only the map from
 * PageBean.toMap() and composing SchedulerUtils.ioToMain() and ResponseUtils.handleResult() onto
 * the result.
 */
package com.galmetra.biz.task.mvp.model

import com.galmetra.biz.task.api.TaskApiService
import com.galmetra.biz.task.mvp.model.bean.StudyPlansListBean
import com.galmetra.lib.base.bean.PageBean
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable

/**
 * 学习计划相关接口
 */
class StudyPlansModel {

    /**
     * The service is created on the first call to listStudyPlans.
     */
    private val apiService: TaskApiService by lazy { createTaskApiService() }

    fun listStudyPlans(page: PageBean): Observable<StudyPlansListBean> =
        apiService.listStudyPlans(page.toMap())
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())
}
