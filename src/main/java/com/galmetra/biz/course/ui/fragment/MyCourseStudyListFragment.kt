/*
 * Lists the study plans arranged for the user through CourseArrangeModel. The keyword and the
 * radio group's status are passed straight through, and a tapped plan starts
 * TaskStudyPlansDetailActivity with its id and with its name as the bar title.
 */
package com.galmetra.biz.course.ui.fragment

import android.content.Intent
import com.galmetra.biz.course.mvp.model.CourseArrangeModel
import com.galmetra.biz.course.mvp.model.bean.CourseArrangeBean
import com.galmetra.biz.course.mvp.model.bean.PageCourses
import com.galmetra.biz.task.ui.TaskStudyPlansDetailActivity
import com.galmetra.lib.base.bean.PageBean
import io.reactivex.rxjava3.core.Observable

/**
 * The study plans arranged for the user (STUDY_LIST); a tapped plan opens its course list.
 */
class MyCourseStudyListFragment : MyCourseBaseListFragment<CourseArrangeBean>() {

    private val model by lazy { CourseArrangeModel() }

    /**
     * Unlike the course list, no course type is sent; status is ALL, STUDYING or COMPLETED.
     */
    override fun load(page: PageBean, keyword: String, status: String): Observable<PageCourses<CourseArrangeBean>> =
        model.getListStudyPlans(page, keyword, status)

    override fun nameOf(item: CourseArrangeBean): String = item.studyPlanName

    override fun onItemClick(item: CourseArrangeBean) {
        startActivity(
            Intent(mContext, TaskStudyPlansDetailActivity::class.java)
                .putExtra(TaskStudyPlansDetailActivity.STUDY_PLAN_ID, item.studyPlanId)
                .putExtra(TaskStudyPlansDetailActivity.ACTIONBAR_TITLE, item.studyPlanName)
        )
    }
}
