/*
 * Gathers several short lists through TaskApiService: the latest headline items, uncompleted
 * counts, a project list, chosen courses and incomplete study plans. Unlike the other models, it
 * composes only SchedulerUtils.ioToMain(), so each Observable still emits the BaseResponse wrapper
 * and callers must unpack it themselves.
 */
package com.galmetra.biz.task.mvp.model

import com.galmetra.biz.task.api.TaskApiService
import com.galmetra.biz.task.mvp.model.bean.HeadlineNewsBean
import com.galmetra.biz.task.mvp.model.bean.MixH5ProjectBean
import com.galmetra.biz.task.mvp.model.bean.OldTaskCourseBean
import com.galmetra.biz.task.mvp.model.bean.StudyPlansListBean
import com.galmetra.biz.task.mvp.model.bean.UnCompleteCountMapBean
import com.galmetra.lib.base.net.BaseResponse
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable

class TaskIndexModel {

    private val apiService: TaskApiService by lazy {
        createTaskApiService()
    }

    fun getHeadlineNews(): Observable<BaseResponse<List<HeadlineNewsBean>>> = apiService.listLatestInfoContent()
        .compose(SchedulerUtils.ioToMain())

    fun getUnCompleteCountMap(): Observable<BaseResponse<UnCompleteCountMapBean>> = apiService.unCompleteCountMap()
        .compose(SchedulerUtils.ioToMain())

    /**
     * The count is sent as the string "3", while the two paged calls below send pageNo and
     * pageSize as integers.
     */
    fun getMinaFaceProjectList(): Observable<BaseResponse<List<MixH5ProjectBean>>> = apiService.getMinaFaceProjectList(mapOf("count" to "3"))
        .compose(SchedulerUtils.ioToMain())

    fun ownerChooseCourseList(): Observable<BaseResponse<List<OldTaskCourseBean>>> = apiService.ownerChooseCourseList(
        mapOf("pageNo" to 1, "pageSize" to 3)
    ).compose(SchedulerUtils.ioToMain())

    /**
     * This asks for the first page of three INCOMPLETE plans, with endDate set to the current time
     * in epoch milliseconds at the moment the method runs.
     */
    fun listStudyPlans(): Observable<BaseResponse<StudyPlansListBean>> = apiService.listStudyPlans(
        mapOf("pageNo" to 1, "pageSize" to 3, "status" to "INCOMPLETE", "endDate" to System.currentTimeMillis())
    ).compose(SchedulerUtils.ioToMain())
}
