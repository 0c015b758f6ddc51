/*
 * Shows one study plan's courses in a pull-to-refresh list that two radio groups filter: one by
 * learning status, one by course type. Pull-down and every filter change reset the page to 1 and
 * request again, while load-more asks for the next page. The request reads the completeStatus,
 * studyType and page fields when it is made, so they must be set first. The presenter's result
 * callback uses the current page number to decide whether to replace or append rows and whether
 * more pages remain.
 */
package com.galmetra.biz.task.ui

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.billy.cc.core.component.CC
import com.blankj.utilcode.util.GsonUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.galmetra.biz.task.R
import com.galmetra.biz.task.mvp.contract.StudyPlansDetailContract
import com.galmetra.biz.task.mvp.model.bean.IssuedCoursesBean
import com.galmetra.biz.task.mvp.presenter.StudyPlansDetailPresenter
import com.galmetra.biz.task.ui.adapter.TaskIssuedCoursesAdapter
import com.galmetra.lib.base.base.BaseMvpActivity
import com.galmetra.lib.base.bean.PageBean
import com.galmetra.lib.base.weiget.RecycleViewDivider

class TaskStudyPlansDetailActivity :
    BaseMvpActivity<StudyPlansDetailPresenter>(),
    StudyPlansDetailContract.View {
    /**
     * The result callback fills this one instance in place and then notifies the adapter that was
     * built with it.
     */
    private val issuedCoursesList by lazy { ArrayList<IssuedCoursesBean>() }
    private val issuedCourseAdapter by lazy { TaskIssuedCoursesAdapter(issuedCoursesList) }
    /**
     * A missing extra becomes an empty string, and initData closes the screen on it.
     */
    private val studyPlanId by lazy { intent.getStringExtra(STUDY_PLAN_ID) ?: "" }
    private var completeStatus: String = ALL
    private var studyType: String = ALL
    private val actionBarTitle by lazy { intent.getStringExtra(ACTIONBAR_TITLE) }
    /**
     * pageNo is 1 for a refresh and goes up by one for each load-more. The result callback
     * compares the number of returned rows with pageSize.
     */
    private val page by lazy { PageBean() }

    companion object {
        const val STUDY_PLAN_ID = "study_plan_id"
        const val ACTIONBAR_TITLE = "actionbar_title"
        const val ALL = "ALL"
        const val COMPLETED = "COMPLETED"
        const val SELECTIVE = "SELECTIVE"
        const val MUST = "MUST"
        const val NOT_STUDY = "NOT_STUDY"
        const val STUDYING = "STUDYING"
    }

    /**
     * Both radio groups share this listener, since their button ids differ. The first four ids
     * change the status and keep the current type. The last three do the opposite. For example,
     * with type MUST, checking rbThird requests STUDYING and MUST.
     */
    private val radioGroupListener by lazy {
        RadioGroup.OnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbFirst -> {
                    filterCall(ALL, studyType)
                }
                R.id.rbSecond -> {
                    filterCall(NOT_STUDY, studyType)
                }
                R.id.rbThird -> {
                    filterCall(STUDYING, studyType)
                }
                R.id.rbForth -> {
                    filterCall(COMPLETED, studyType)
                }
                R.id.rbCoursesAll -> {
                    filterCall(completeStatus, ALL)
                }
                R.id.rbCoursesRequired -> {
                    filterCall(completeStatus, MUST)
                }
                R.id.rbCoursesSelected -> {
                    filterCall(completeStatus, SELECTIVE)
                }
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.biz_task_issued_courses_activity
    }

    override fun createPresenter(): StudyPlansDetailPresenter {
        return StudyPlansDetailPresenter()
    }

    override fun initData() {
        //判断传入参数
        if (studyPlanId.isEmpty()) {
            finish()
        }
    }

    override fun initView() {
        findViewById<ImageView>(R.id.ivTaskIssuedCoursesBack).setOnClickListener {
            onBackPressedSupport()
        }
        findViewById<TextView>(R.id.tvTaskIssuedCoursesTitle).text = actionBarTitle
        //课程学习状态筛选
        findViewById<RadioGroup>(R.id.rgGroup).apply {
            setOnCheckedChangeListener(radioGroupListener)
            visibility = View.VISIBLE
        }.run {
            findViewById<RadioButton>(R.id.rbFirst).text = "全部"
            findViewById<RadioButton>(R.id.rbSecond).text = "未学习"
            findViewById<RadioButton>(R.id.rbThird).text = "进行中"
            findViewById<RadioButton>(R.id.rbForth).text = "已完成"
            // The listener is attached before this call, so a change of selection here goes
            // through filterCall like a user tap.
            check(findViewById<RadioButton>(R.id.rbFirst).id)
        }
        //课程筛选,默认选中全部
        findViewById<RadioGroup>(R.id.rgCoursesStatusGroup).setOnCheckedChangeListener(radioGroupListener)
        completeStatus = ALL
        studyType = ALL
        //初始化列表
        findViewById<SmartRefreshLayout>(R.id.refreshTaskIssuedCoursesLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pullDownRefresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The filters stay the same. Because pageNo is above 1, the result callback
                // appends the rows instead of replacing them.
                page.pageNo++
                mPresenter.getPlanCourseList(page, studyPlanId, completeStatus, studyType)
            }
        })
        findViewById<RecyclerView>(R.id.rvTaskIssuedCoursesList).apply {
            layoutManager = LinearLayoutManager(mContext)
            addItemDecoration(RecycleViewDivider())
            //设置空数据的时候view
            issuedCourseAdapter.setEmptyView(View.inflate(mContext, R.layout.biz_task_empty_view, null))
            issuedCourseAdapter.setOnItemClickListener { _, _, position ->
                CC
                    .obtainBuilder("biz_task_provide")
                    .setActionName("task_click_course_detail_provide")
                    .setContext(mContext)
                    .setParamWithNoKey(
                        GsonUtils.toJson(issuedCourseAdapter.getItem(position))
                    )
                    .build().call()
            }
            adapter = issuedCourseAdapter
        }
    }

    override fun startLoad() {
        // This triggers onRefresh and so pullDownRefresh, which makes the first request.
        findViewById<SmartRefreshLayout>(R.id.refreshTaskIssuedCoursesLayout).autoRefresh()
    }

    override fun getPlanCourseListResult(list: MutableList<IssuedCoursesBean>?) {
        // Page 1 closes the refresh and clears the old rows. Later pages close the load-more
        // instead. A null list, which the presenter sends on error, adds nothing.
        if (page.pageNo == 1) {
            findViewById<SmartRefreshLayout>(R.id.refreshTaskIssuedCoursesLayout).finishRefresh()
            issuedCoursesList.clear()
        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshTaskIssuedCoursesLayout).finishLoadMore()
        }
        list?.let {
            issuedCoursesList.addAll(it)
        }
        issuedCourseAdapter.notifyDataSetChanged()
        // A short page ends paging. For example, if pageSize is 10, seven rows disable load-more.
        // Exactly ten rows keep it on until a later page comes back short or empty.
        findViewById<SmartRefreshLayout>(R.id.refreshTaskIssuedCoursesLayout).setNoMoreData(list == null || list.size < page.pageSize)
    }

    private fun filterCall(completeStatus: String, studyType: String) {
        this.completeStatus = completeStatus
        this.studyType = studyType
        // This shows only the refresh header without calling onRefresh, so pullDownRefresh below
        // makes the one request with the new filters.
        findViewById<SmartRefreshLayout>(R.id.refreshTaskIssuedCoursesLayout).autoRefreshAnimationOnly()
        pullDownRefresh()
        findViewById<RecyclerView>(R.id.rvTaskIssuedCoursesList).adapter = issuedCourseAdapter
    }

    private fun pullDownRefresh() {
        // A pageNo of 1 makes the result replace the list instead of appending to it.
        page.pageNo = 1
        mPresenter.getPlanCourseList(page, studyPlanId, completeStatus, studyType)
    }
}
