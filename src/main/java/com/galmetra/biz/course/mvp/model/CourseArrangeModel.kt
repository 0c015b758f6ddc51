/*
 * Fetches one page of study plans filtered by keyword and status from the course arrange API
 * service, and returns the unwrapped page to the caller.
 */
package com.galmetra.biz.course.mvp.model

import com.galmetra.biz.course.api.CourseArrangeApiService
import com.galmetra.biz.course.mvp.model.bean.CourseArrangeBean
import com.galmetra.biz.course.mvp.model.bean.PageCourses
import com.galmetra.lib.base.bean.PageBean
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable

class CourseArrangeModel {

    private val apiService by lazy {
        CourseArrangeApiService.createApi()
    }

    /**
     * Sends the paging fields and both filters as one flat map. The call goes through
     * SchedulerUtils.ioToMain, then ResponseUtils.handleResult converts the service response into
     * PageCourses.
     */
    fun getListStudyPlans(page: PageBean, keyword: String, status: String): Observable<PageCourses<CourseArrangeBean>> {
        return apiService
                .listStudyPlans(mapOf(
                        "pageNo" to page.pageNo,
                        "pageSize" to page.pageSize,
                        "keyword" to keyword,
                        "status" to status
                ))
                .compose(SchedulerUtils.ioToMain())
                .compose(ResponseUtils.handleResult())
    }

}
