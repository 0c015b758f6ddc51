/*
 * Fetches the user's collected courses one page at a time and cancels collections by course id.
 * Both calls return the raw BaseResponse after applying SchedulerUtils.ioToMain, so callers
 * inspect the response status themselves.
 */
package com.galmetra.biz.mine.mvp.model

import com.galmetra.biz.mine.api.MineApiService
import com.galmetra.biz.mine.mvp.model.bean.ElsCourseBean
import com.galmetra.lib.base.bean.PageBean
import com.galmetra.lib.base.net.BaseResponse
import com.galmetra.lib.base.net.RetrofitManager
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable

class MineCollectedCoursesModel {

    /**
     * Built on first use and reused by both calls afterwards.
     */
    private val apiService by lazy { RetrofitManager.createApiService(MineApiService::class.java) }

    /** 我的收藏-搜索课程列表 */

    fun getMyCollectionCourse(page: PageBean): Observable<BaseResponse<List<ElsCourseBean>>> {
        return apiService.searchMyCollectionCourse(page)
                .compose(SchedulerUtils.ioToMain())
    }

    /** 根据课程id集合取消收藏 */
    fun cancleCollection(courseIdList: ArrayList<String>): Observable<BaseResponse<String>> {
        // All ids go under the single key courseIds, so one request cancels several courses; for
        // example ["a","b"] is sent as {"courseIds": ["a","b"]}.
        return apiService.cancelCollectionCourse(mapOf(Pair("courseIds", courseIdList)))
                .compose(SchedulerUtils.ioToMain())
    }
}
