/*
 * Declares the Retrofit POST that returns one page of a study plan's courses inside BaseResponse.
 */
package com.galmetra.biz.task.api

import com.galmetra.biz.task.mvp.model.bean.IssuedCoursesListBean
import com.galmetra.lib.base.net.BaseResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface TaskApiService {

    @POST("studyPlan/listPlanCourseInfos.do")
    fun listPlanCourseInfos(@Body requestMap: Map<String, @JvmSuppressWildcards Any>): Observable<BaseResponse<IssuedCoursesListBean>>
}
