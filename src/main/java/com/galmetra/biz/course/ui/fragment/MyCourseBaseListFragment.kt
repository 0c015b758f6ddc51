/*
 * Runs the paged, filtered list shared by the my courses pages. Subclasses supply load, nameOf and
 * onItemClick; this class keeps the page number, keyword, status and rows. A filter change, a pull
 * to refresh or a new keyword resets to page 1 and calls request, while load more raises pageNo
 * first. showRows then replaces or appends the rows and ends the matching refresh or load-more
 * animation.
 */
package com.galmetra.biz.course.ui.fragment

import android.view.View
import android.widget.RadioGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmetra.biz.course.R
import com.galmetra.biz.course.mvp.model.bean.PageCourses
import com.galmetra.biz.course.ui.UpdateRecyclerViewList
import com.galmetra.lib.base.base.BaseFragment
import com.galmetra.lib.base.bean.PageBean
import com.galmetra.lib.base.net.exception.ExceptionHandle
import com.galmetra.lib.base.weiget.RecycleViewDivider
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * A page of my courses: a refreshable list loaded page by page, filtered by the radio group's status
 * and by the search keyword; a tapped row is handed on by the page.
 */
abstract class MyCourseBaseListFragment<T : Any> : BaseFragment(), UpdateRecyclerViewList {
    /**
     * These are the status values passed to load. ALL is the start value and the fallback for any
     * other checked button.
     */
    private companion object {
        const val ALL = "ALL"
        const val STUDYING = "STUDYING"
        const val COMPLETED = "COMPLETED"
    }

    /**
     * The same PageBean goes to every load call, which reads pageNo and pageSize from it; pageNo
     * is changed here before each request.
     */
    private val page = PageBean()
    private var keyword = ""
    private var status = ALL
    /**
     * The adapter is given this same list, so clearing or appending here and then calling
     * notifyDataSetChanged updates the view.
     */
    private val rows = ArrayList<T>()
    private var disposable: Disposable? = null

    private val listAdapter by lazy {
        object : BaseQuickAdapter<T, BaseViewHolder>(R.layout.biz_course_my_course_item, rows) {
            override fun convert(holder: BaseViewHolder, item: T) {
                holder.setText(R.id.tvMyCourseItemName, nameOf(item))
            }
        }
    }

    /**
     * Requests one page with the given status and keyword.
     */
    abstract fun load(page: PageBean, keyword: String, status: String): Observable<PageCourses<T>>

    abstract fun nameOf(item: T): String

    abstract fun onItemClick(item: T)

    override fun layoutId(): Int = R.layout.biz_course_my_course_list_fragment

    override fun initView() {
        // Any checked id other than the two named buttons, including -1 when the group is cleared,
        // maps to ALL.
        requireView().findViewById<RadioGroup>(R.id.rgMyCourseFilter).setOnCheckedChangeListener { _, checkedId ->
            status = when (checkedId) {
                R.id.rbMyCourseFilterStudying -> STUDYING
                R.id.rbMyCourseFilterCompleted -> COMPLETED
                else -> ALL
            }
            // autoRefreshAnimationOnly shows the header without firing onRefresh, so refresh is
            // called directly and the request is sent once.
            refreshLayout().autoRefreshAnimationOnly()
            refresh()
        }
        refreshLayout().setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is raised before request, so load receives the next page and showRows
                // appends because pageNo is no longer 1.
                page.pageNo++
                request()
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rvMyCourseList).apply {
            layoutManager = LinearLayoutManager(mContext)
            addItemDecoration(RecycleViewDivider())
            listAdapter.setOnItemClickListener { _, _, position -> onItemClick(listAdapter.getItem(position)) }
            adapter = listAdapter
        }
    }

    /**
     * autoRefresh plays the header and fires onRefresh, which loads page 1.
     */
    override fun startLoad() {
        refreshLayout().autoRefresh()
    }

    /**
     * view is null before the view exists or after it is destroyed, and the call then does
     * nothing.
     */
    override fun hideRadioGroup() {
        view?.findViewById<View>(R.id.rgMyCourseFilter)?.visibility = View.GONE
    }

    /**
     * The keyword is stored even without a view, so a later refresh uses it. For example, a
     * keyword of only spaces counts as empty and brings the filter back.
     */
    override fun updateRecyclerViewListAndVisibleOfRadioGroup(keyword: String) {
        this.keyword = keyword
        val view = view ?: return
        view.findViewById<View>(R.id.rgMyCourseFilter).visibility =
            if (StringUtils.isTrimEmpty(keyword)) View.VISIBLE else View.GONE
        refreshLayout().autoRefreshAnimationOnly()
        refresh()
    }

    /**
     * Disposing keeps a late reply from reaching showRows, whose requireView would throw once the
     * view is gone.
     */
    override fun onDestroyView() {
        disposable?.dispose()
        super.onDestroyView()
    }

    /**
     * Looked up on each use; requireView throws when there is no view.
     */
    private fun refreshLayout() = requireView().findViewById<SmartRefreshLayout>(R.id.refreshMyCourseLayout)

    private fun refresh() {
        page.pageNo = 1
        request()
    }

    /**
     * A newer request cancels the one still running, so an older filter's reply never lands.
     */
    private fun request() {
        disposable?.dispose()
        // Both outcomes go through showRows, with null after the error toast, so the refresh or
        // load-more animation is ended either way.
        disposable = load(page, keyword, status).subscribe({ showRows(it.rows) }, {
            ToastUtils.showShort(ExceptionHandle.handleMessage(it))
            showRows(null)
        })
    }

    /**
     * Page 1 replaces the rows, later pages are appended; a short page (or an error) ends load more.
     */
    private fun showRows(list: List<T>?) {
        // Example with pageSize 10: page 1 with 10 rows keeps load more on, and page 2 with 4 rows
        // appends them for 14 in all and sets no more data.
        if (page.pageNo == 1) {
            refreshLayout().finishRefresh()
            rows.clear()
        } else {
            refreshLayout().finishLoadMore()
        }
        list?.let { rows.addAll(it) }
        listAdapter.notifyDataSetChanged()
        refreshLayout().setNoMoreData(list == null || list.size < page.pageSize)
    }
}
