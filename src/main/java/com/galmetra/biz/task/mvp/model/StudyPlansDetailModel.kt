/*
 * Loads the course list of one study plan through TaskApiService. The request is a single map that
 * holds the page, converted by toMap(), nested under the "page" key, next to studyPlanId,
 * completeStatus and studyType, which are passed through unchanged. The reply is composed with
 * SchedulerUtils.ioToMain() and ResponseUtils.handleResult().
 */
package com.galmetra.biz.task.mvp.model

import com.galmetra.biz.task.api.TaskApiService
import com.galmetra.biz.task.mvp.model.bean.IssuedCoursesListBean
import com.galmetra.lib.base.bean.PageBean
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable

class StudyPlansDetailModel {

    private val apiService: TaskApiService by lazy { createTaskApiService() }

    /**
     * 获取某个学习计划下的任务清单列表
     */
    fun getPlanCourseList(page: PageBean, studyPlanId: String, completeStatus: String, studyType: String): Observable<IssuedCoursesListBean> =
        apiService.listPlanCourseInfos(
            mutableMapOf(
                "page" to page.toMap(),
                "studyPlanId" to studyPlanId,
                "completeStatus" to completeStatus,
                "studyType" to studyType
            )
        )
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())
}
