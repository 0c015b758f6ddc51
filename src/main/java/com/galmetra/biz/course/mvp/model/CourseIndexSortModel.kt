/*
 * Backs the screen for sorting course categories: it reads the selected and unselected category
 * lists, then uploads a new selection. The service is created lazily and shared by the three
 * calls. The two reads are unwrapped by ResponseUtils.handleResult, but the upload is not.
 */
package com.galmetra.biz.course.mvp.model

import com.galmetra.biz.course.api.CourseIndexService
import com.galmetra.biz.course.mvp.model.bean.SelectedListBean
import com.galmetra.biz.course.mvp.model.bean.UnselectedListBean
import com.galmetra.lib.base.net.BaseResponse
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable

class CourseIndexSortModel {

    private val apiService: CourseIndexService by lazy {
        CourseIndexService.createApi()
    }

    fun getSelectedSortList(): Observable<List<SelectedListBean>> {
        return apiService.getSelectedSortList()
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())
    }

    fun getUnselectedSortList(): Observable<List<UnselectedListBean>> {
        return apiService.getUnselectedSortList()
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())
    }

    /**
     * Only the scheduler transformer is applied here, so the caller gets the raw
     * BaseResponse<String> and must check its result itself. The id list is sent under
     * "categoryIds" in the order given.
     */
    fun uploadSortList(categoryIdList: ArrayList<String>): Observable<BaseResponse<String>> {
        return apiService.uploadSelectedSortList(mapOf("categoryIds" to categoryIdList))
            .compose(SchedulerUtils.ioToMain())
    }

}
