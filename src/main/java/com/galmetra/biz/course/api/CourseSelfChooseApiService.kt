/*
 * Retrofit service for the user's course list: myStudyCourseList posts the request map as the JSON
 * body and emits one page of CourseInfo inside BaseResponse.
 */
package com.galmetra.biz.course.api

import com.galmetra.biz.course.mvp.model.bean.CourseInfo
import com.galmetra.biz.course.mvp.model.bean.PageCourses
import com.galmetra.lib.base.net.BaseResponse
import com.galmetra.lib.base.net.RetrofitManager
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface CourseSelfChooseApiService {

    /**
     * The courses of the user, filtered by the query condition and the keyword.
     */
    @POST("course/myStudyCourseList.do")
    fun myStudyCourseList(@Body requestMap: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<PageCourses<CourseInfo>>>

    companion object {
        // The map's values are Any?, so entries with a null value may be passed; RetrofitManager
        // builds the implementation.
        fun createApi(): CourseSelfChooseApiService = RetrofitManager.createApiService(CourseSelfChooseApiService::class.java)
    }
}
