/*
 * Fetches a page of the user's own courses for a query condition and an optional keyword, with the
 * result unwrapped into PageCourses.
 */
package com.galmetra.biz.course.mvp.model

import com.galmetra.biz.course.api.CourseSelfChooseApiService
import com.galmetra.biz.course.mvp.model.bean.CourseInfo
import com.galmetra.biz.course.mvp.model.bean.PageCourses
import com.galmetra.biz.course.mvp.model.bean.QueryCondition
import com.galmetra.lib.base.bean.PageBean
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable

class CourseSelfChooseModel {

    private val apiService: CourseSelfChooseApiService by lazy {
        CourseSelfChooseApiService.createApi()
    }

    fun getMyStudyCourseList(
        page: PageBean,
        queryCondition: QueryCondition,
        keyword: String?
    ): Observable<PageCourses<CourseInfo>> {
        // The whole PageBean and QueryCondition objects go in the map rather than their fields.
        // The keyword may be null and is passed through unchanged.
        return apiService.myStudyCourseList(mapOf("page" to page, "queryCondition" to queryCondition, "keyword" to keyword))
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())
    }

}
