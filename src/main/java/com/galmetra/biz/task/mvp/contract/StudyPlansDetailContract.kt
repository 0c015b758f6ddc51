/*
 * Declares the MVP pair for one study plan's course list: the presenter's getPlanCourseList takes
 * a page and three filter strings, and the view receives the list through getPlanCourseListResult,
 * which may be null.
 */
package com.galmetra.biz.task.mvp.contract

import com.galmetra.biz.task.mvp.model.bean.IssuedCoursesBean
import com.galmetra.lib.base.base.IBaseView
import com.galmetra.lib.base.base.IPresenter
import com.galmetra.lib.base.bean.PageBean

interface StudyPlansDetailContract {

    interface View : IBaseView {

        fun getPlanCourseListResult(issuedCoursesList: MutableList<IssuedCoursesBean>?)
    }

    interface Presenter : IPresenter<View> {

        fun getPlanCourseList(page: PageBean, studyPlanId: String, completeStatus: String, studyType: String)
    }
}
