/*
 * Keeps the paging state for subclasses, which supply only titles and a load function. initView
 * adds one radio button per title. A checked change sets tab and loads page one, and load-more
 * asks for the page after the last one that arrived. loadPage runs the subclass's observable from
 * io to the main thread and stores the page number only on success. startLoad checks the first
 * tab, which fires the first load.
 */
package com.galmetra.biz.mine.ui

import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmetra.biz.mine.R
import com.galmetra.biz.mine.ui.adapter.MineListAdapter
import com.galmetra.lib.base.base.BaseActivity
import com.galmetra.lib.base.bean.PageBean
import com.galmetra.lib.base.net.exception.ExceptionHandle
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * A mine list screen: a title, one tab per kind of list and the chosen kind's list, loaded a page
 * at a time. Choosing a tab loads its first page; a page shorter than the page size ends the list.
 */
abstract class MineTabListActivity : BaseActivity() {

    /**
     * Lazy so that a subclass's cancelable override is read on first use in initView, after
     * construction, not while the base class is still being built.
     */
    protected val adapter by lazy { MineListAdapter(cancelable) }

    protected val disposables = CompositeDisposable()

    /**
     * Only pageNo changes here; the pageSize from PageBean() is reused for every request.
     */
    private val page = PageBean()

    protected var tab = 0
        private set

    abstract val titleRes: Int

    abstract val tabTitles: List<Int>

    open val cancelable = false

    /** One page of the tab's list. */
    abstract fun load(tab: Int, page: PageBean): Observable<List<MineListAdapter.Item>>

    override fun layoutId(): Int = R.layout.biz_mine_list_activity

    override fun initView() {
        setActTitle(getString(titleRes))
        setLeftViewShowAndListener()
        val group = findViewById<RadioGroup>(R.id.rgMineListTabs)
        tabTitles.forEachIndexed { index, title ->
            group.addView(RadioButton(this).apply {
                // Id index + 1 is turned back into the tab index by checkedId - 1 in the listener
                // below.
                id = index + 1
                text = getString(title)
            }, RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        group.setOnCheckedChangeListener { _, checkedId ->
            tab = checkedId - 1
            loadPage(1)
        }
        findViewById<RecyclerView>(R.id.rvMineList).apply {
            layoutManager = LinearLayoutManager(this@MineTabListActivity)
            adapter = this@MineTabListActivity.adapter
        }
        adapter.setEmptyView(R.layout.biz_mine_list_empty)
        adapter.loadMoreModule.setOnLoadMoreListener { loadPage(page.pageNo + 1) }
    }

    override fun startLoad() {
        (findViewById<RadioGroup>(R.id.rgMineListTabs).getChildAt(0) as RadioButton).isChecked = true
    }

    private fun loadPage(pageNo: Int) {
        // A fresh PageBean per request leaves page.pageNo at the last page that loaded, so a
        // failed load-more asks for the same number again.
        val request = PageBean(pageNo, page.pageSize)
        disposables.add(load(tab, request).compose(SchedulerUtils.ioToMain()).subscribe({ rows ->
            page.pageNo = pageNo
            if (pageNo == 1) adapter.setList(rows) else adapter.addData(rows)
            // With a page size of 10, for example, 10 rows keep load-more open and 7 rows end the
            // list.
            if (rows.size < page.pageSize) adapter.loadMoreModule.loadMoreEnd()
            else adapter.loadMoreModule.loadMoreComplete()
        }, {
            if (pageNo == 1) adapter.setList(null)
            adapter.loadMoreModule.loadMoreFail()
            showToast(ExceptionHandle.handleMessage(it))
        }))
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }
}
