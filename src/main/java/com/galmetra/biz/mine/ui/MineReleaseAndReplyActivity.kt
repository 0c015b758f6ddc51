/*
 * Feeds the posts and replies lists to MineTabListActivity from one API call whose type field
 * selects the list. Each row maps to an item showing its content and creation time.
 */
package com.galmetra.biz.mine.ui

import com.galmetra.biz.mine.R
import com.galmetra.biz.mine.api.MineApiService
import com.galmetra.biz.mine.ui.adapter.MineListAdapter.Item
import com.galmetra.lib.base.bean.PageBean
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.net.RetrofitManager
import com.galmetra.lib.base.utils.DateUtils
import io.reactivex.rxjava3.core.Observable

/**
 * My posts and my replies, one tab each.
 */
class MineReleaseAndReplyActivity : MineTabListActivity() {

    private val apiService by lazy { RetrofitManager.createApiService(MineApiService::class.java) }

    override val titleRes = R.string.biz_mine_release_and_reply

    override val tabTitles = listOf(R.string.biz_mine_tab_release, R.string.biz_mine_tab_reply)

    /**
     * Tab 0 asks for RELEASE and any other tab for REPLY. A row without createTime keeps a null
     * time, and MineListAdapter then hides the time view.
     */
    override fun load(tab: Int, page: PageBean): Observable<List<Item>> =
        apiService.searchMyReleaseAndReply(mapOf("page" to page, "type" to if (tab == 0) "RELEASE" else "REPLY"))
            .compose(ResponseUtils.handleResult())
            .map { list ->
                list.map { Item(it.id, it.content, it.createTime?.let { t -> DateUtils.transferLongToDate("yyyy-MM-dd HH:mm", t) }) }
            }
}
