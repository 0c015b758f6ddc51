/*
 * Requests the user's learning road maps by page, keyword, expiry and completion state. The flags
 * go into a nested query map, and ResponseUtils.handleResultNullable unwraps the result into a
 * BizResultNullable, so the caller may receive an empty result.
 */
package com.galmetra.biz.course.mvp.model

import com.galmetra.biz.course.api.CourseMapIndexApiService
import com.galmetra.biz.course.mvp.model.bean.CourseMapIndexBean
import com.galmetra.lib.base.bean.PageBean
import com.galmetra.lib.base.net.BizResultNullable
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable

class CourseMapIndexModel {

    private val apiService by lazy {
        CourseMapIndexApiService.createApi()
    }

    fun getListMyLeanRoadMapByCondition(
        page: PageBean,
        keywords: String,
        isExpired: Boolean,
        isFinished: Boolean?
    ): Observable<BizResultNullable<List<CourseMapIndexBean>>> {
        // The road map filters go in a nested "hssRmProject" map. When isExpired is true,
        // roadMapSort is "sortStudy"; otherwise it is "". isFinished is passed as given, so a null
        // is sent as is.
        return apiService.listMyLeanRoadMapByCondition(
            mapOf(
                "pageNo" to page.pageNo,
                "pageSize" to page.pageSize,
                "keywords" to keywords,
                "hssRmProject" to mapOf(
                    "roadMapSort" to if (isExpired) "sortStudy" else "",
                    "finished" to isFinished
                )
            )
        )
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResultNullable())
    }


}
