/*
 * Loads the data for the course index: the selected categories, the subcategories of one category,
 * a page of courses and the banner. Each method calls CourseIndexService, applies
 * SchedulerUtils.ioToMain, then uses ResponseUtils.handleResult to unwrap the result.
 * getCourseList is the only method with logic of its own. It maps the special category ids "hot",
 * "excellent" and "latest" onto different endpoints and different query fields.
 */
package com.galmetra.biz.course.mvp.model

import com.galmetra.biz.course.api.CourseIndexService
import com.galmetra.biz.course.mvp.model.bean.CourseBannerBean
import com.galmetra.biz.course.mvp.model.bean.CourseIndicatorBean
import com.galmetra.biz.course.mvp.model.bean.CourseListBean
import com.galmetra.biz.course.mvp.model.bean.CourseListQueryBean
import com.galmetra.biz.course.mvp.model.bean.SelectedListBean
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable

class CourseIndexModel {

    /**
     * Created on first use and shared by all four methods.
     */
    private val apiService: CourseIndexService by lazy {
        CourseIndexService.createApi()
    }

    fun getSelectedSortList(): Observable<List<SelectedListBean>> {
        return apiService.getSelectedSortList()
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())
    }

    fun getSecondarySortList(
        categoryId: String
    ): Observable<List<CourseIndicatorBean>> {
        return apiService.getSecondarySortList(mapOf("categoryId" to categoryId))
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())
    }

    /**
     * Picks the endpoint and query from categoryId, and either way returns a CourseListBean.
     */
    fun getCourseList(
        categoryId: String,
        pageNo: Int,
        pageSize: Int,
        sortName: String
    ): Observable<CourseListBean> {
        // The "hot" endpoint unwraps to a plain list. flatMap wraps that list in a CourseListBean
        // whose total is the number of rows in this page, so ten rows give total 10.
        if (categoryId == "hot") {
            // hot courses
            return apiService.listCourseByCategory(
                CourseListQueryBean(
                    openPage = CourseListQueryBean.OpenPage(
                        sortName = sortName,
                        pageNo = pageNo,
                        pageSize = pageSize
                    ),
                    queryCondition = CourseListQueryBean.QueryCondition(),
                    type = categoryId
                )
            ).compose(SchedulerUtils.ioToMain())
                .compose(ResponseUtils.handleResult()).flatMap { Observable.just(CourseListBean(rows = it, total = it.size)) }
        } else {
            // excellent and latest send no categoryId; only excellent sends a type
            var type = ""
            // For "excellent" the query sends id "" and type "excellent". For "latest" it sends id
            // "" and type "". For any other value, such as "42", it sends id "42" and type "".
            var id =
                if (categoryId == "excellent" || categoryId == "latest") "" else categoryId
            when (categoryId) {
                "excellent" -> {
                    type = categoryId
                }
            }
            return apiService.listCourseByEmptyCategory(
                CourseListQueryBean(
                    openPage = CourseListQueryBean.OpenPage(
                        sortName = sortName,
                        pageNo = pageNo,
                        pageSize = pageSize
                    ),
                    queryCondition = CourseListQueryBean.QueryCondition(categoryId = id),
                    type = type
                )
            ).compose(SchedulerUtils.ioToMain())
                .compose(ResponseUtils.handleResult())
        }
    }

    /**
     * Banner data needs no parameters, and the result is unwrapped the same way as the other
     * calls.
     */
    fun getCourseBanner(): Observable<CourseBannerBean> {
        return apiService.getPopularizeDataForWxAndApp()
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())
    }
}
