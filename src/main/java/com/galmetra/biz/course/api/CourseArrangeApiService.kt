/*
 * Retrofit service for the arranged study plans: listStudyPlans posts a request map as the JSON
 * body and emits the page inside the server's BaseResponse envelope.
 */
package com.galmetra.biz.course.api

import com.galmetra.biz.course.mvp.model.bean.CourseArrangeBean
import com.galmetra.biz.course.mvp.model.bean.PageCourses
import com.galmetra.lib.base.net.BaseResponse
import com.galmetra.lib.base.net.RetrofitManager
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface CourseArrangeApiService {

    /**
     * The study plans arranged for the user, filtered by status and keyword.
     */
    @POST("studyPlan/listStudyPlans.do")
    fun listStudyPlans(@Body requestMap: Map<String, @JvmSuppressWildcards Any>): Observable<BaseResponse<PageCourses<CourseArrangeBean>>>

    companion object {
        // RetrofitManager builds the implementation. @JvmSuppressWildcards stops the map's value
        // type from reaching Retrofit as a wildcard.
        fun createApi(): CourseArrangeApiService = RetrofitManager.createApiService(CourseArrangeApiService::class.java)
    }
}
