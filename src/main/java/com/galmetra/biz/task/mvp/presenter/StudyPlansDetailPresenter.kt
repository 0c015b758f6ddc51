/*
 * Fetches one page of a study plan's courses through the model and hands the rows to the view. A
 * failed request shows the error message and passes null, so the view can still end its refresh or
 * load-more state.
 */
package com.galmetra.biz.task.mvp.presenter

import com.blankj.utilcode.util.ToastUtils
import com.galmetra.biz.task.mvp.contract.StudyPlansDetailContract
import com.galmetra.biz.task.mvp.model.StudyPlansDetailModel
import com.galmetra.biz.task.mvp.model.bean.IssuedCoursesListBean
import com.galmetra.lib.base.base.BasePresenter
import com.galmetra.lib.base.bean.PageBean
import io.reactivex.rxjava3.disposables.Disposable

class StudyPlansDetailPresenter : BasePresenter<StudyPlansDetailContract.View>(),
    StudyPlansDetailContract.Presenter {

    private val studyPlansDetailModel by lazy { StudyPlansDetailModel() }

    private var disposable: Disposable? = null

    override fun getPlanCourseList(
        page: PageBean,
        studyPlanId: String,
        completeStatus: String,
        studyType: String
    ) {
        // Disposing the previous subscription stops an earlier, slower response from reaching the
        // view after the filters or page have changed.
        disposable?.dispose()
        disposable = studyPlansDetailModel.getPlanCourseList(page, studyPlanId, completeStatus, studyType)
            .subscribe({ bean: IssuedCoursesListBean ->
                mRootView?.getPlanCourseListResult(bean.rows)
            }, {
                ToastUtils.showShort(it.message)
                mRootView?.getPlanCourseListResult(null)
            })
        disposable?.run {
            addSubscription(this)
        }
    }
}
