/*
 * Pages through the user's collected knowledge items and cancels collections by knowledge id. Both
 * calls pass through SchedulerUtils.ioToMain and hand back the wrapped BaseResponse, leaving any
 * unwrapping to the caller.
 */
package com.galmetra.biz.mine.mvp.model

import com.galmetra.biz.mine.api.MineApiService
import com.galmetra.biz.mine.mvp.model.bean.KmBean
import com.galmetra.lib.base.bean.PageBean
import com.galmetra.lib.base.net.BaseResponse
import com.galmetra.lib.base.net.RetrofitManager
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable

class MineCollectedKmsModel {

    /**
     * Not created until one of the two calls first needs it.
     */
    private val apiService by lazy { RetrofitManager.createApiService(MineApiService::class.java) }

    /** 我的收藏-搜索列表 */

    fun getMyCollectionKnowledges(page: PageBean): Observable<BaseResponse<List<KmBean>>>{
        return apiService.searchMyCollectionKnowledge(page)
                .compose(SchedulerUtils.ioToMain())
    }

    /** 根据知识id集合取消收藏 */
    fun cancleCollection(knowledgeIdList: ArrayList<String>): Observable<BaseResponse<String>> {
        // The whole id list is sent under one key, knowledgeIds, so a single call can cancel any
        // number of items; ["k1","k2"] becomes {"knowledgeIds": ["k1","k2"]}.
        return apiService.cancelCollectionKnowledge(mapOf(Pair("knowledgeIds", knowledgeIdList)))
                .compose(SchedulerUtils.ioToMain())
    }
}
