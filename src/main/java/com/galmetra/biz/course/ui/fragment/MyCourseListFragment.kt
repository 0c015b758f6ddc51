/*
 * Lists the user's courses through CourseSelfChooseModel in two variants chosen by a boolean
 * argument: all courses, or only the self-chosen ones. The flag becomes the QueryCondition's
 * courseType, sent with the radio group's status and the keyword. A tapped course is sent as JSON
 * to the task component's course detail action.
 */
package com.galmetra.biz.course.ui.fragment

import android.os.Bundle
import com.billy.cc.core.component.CC
import com.blankj.utilcode.util.GsonUtils
import com.galmetra.biz.course.mvp.model.CourseSelfChooseModel
import com.galmetra.biz.course.mvp.model.bean.CourseInfo
import com.galmetra.biz.course.mvp.model.bean.PageCourses
import com.galmetra.biz.course.mvp.model.bean.QueryCondition
import com.galmetra.lib.base.bean.PageBean
import io.reactivex.rxjava3.core.Observable

/**
 * The user's courses (COURSE_LIST), or only the self-chosen ones (SELF_CHOOSE_LIST); a tapped
 * course opens its detail through the task component.
 */
class MyCourseListFragment : MyCourseBaseListFragment<CourseInfo>() {
    companion object {
        private const val SELF_CHOOSE = "SELF_CHOOSE"
        private const val ARG_SELF_CHOOSE = "arg_self_choose"

        /**
         * Keeping the flag in arguments lets it survive the system recreating the fragment from
         * its arguments.
         */
        fun newInstance(selfChoose: Boolean) = MyCourseListFragment().apply {
            arguments = Bundle().apply { putBoolean(ARG_SELF_CHOOSE, selfChoose) }
        }
    }

    private val model by lazy { CourseSelfChooseModel() }

    override fun load(page: PageBean, keyword: String, status: String): Observable<PageCourses<CourseInfo>> {
        // requireArguments throws if the fragment was built without arguments, for example without
        // newInstance.
        val courseType = if (requireArguments().getBoolean(ARG_SELF_CHOOSE)) SELF_CHOOSE else ""
        return model.getMyStudyCourseList(page, QueryCondition(courseType, status), keyword)
    }

    override fun nameOf(item: CourseInfo): String = item.courseName

    /**
     * The item's JSON is the only parameter, and the call's result is not read.
     */
    override fun onItemClick(item: CourseInfo) {
        CC.obtainBuilder("biz_task_provide")
            .setActionName("task_click_course_detail_provide")
            .setContext(mContext)
            .setParamWithNoKey(GsonUtils.toJson(item))
            .build().call()
    }
}
