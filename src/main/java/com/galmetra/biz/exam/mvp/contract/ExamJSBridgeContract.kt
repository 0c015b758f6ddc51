package com.galmetra.biz.exam.mvp.contract

import com.galmetra.biz.exam.mvp.model.bean.ExamInvigilateInfoBean
import com.galmetra.biz.exam.mvp.model.bean.ExamScoreInfoBean
import com.galmetra.lib.base.base.IBaseView
import com.galmetra.lib.base.base.IPresenter
import com.galmetra.lib.base.dao.ExamAnswerStorageBean

/**
 * Contract between the exam JS bridge view and its presenter. It covers remote and local answer
 * saving, submission, and score lookup.
 */
interface ExamJSBridgeContract {

    interface View : IBaseView {
        /**
         * 得到考试详细信息
         *
         * @param infoBean
         */
        fun getExamInvigilateInfoResult(infoBean: ExamInvigilateInfoBean)

        /**
         * 提交答案成功
         */
        fun submitExamAnswerResult(result: Boolean)

        /**
         * 提交答案失败
         */
        fun submitExamAnswerFailed(examId: String, examInfo: Any, activeOrPassive: String)
        /**
         * Delivers the score looked up by Presenter.getExamScoreWhenSubmitSuccess after a
         * successful submit.
         */
        fun getExamScoreWhenSubmitSuccessResult(infoBean: ExamScoreInfoBean)
    }

    /**
     * examInfo is typed Any, so answer payloads are not type-checked here. The local lookup
     * returns through a callback instead of a View method.
     */
    interface Presenter : IPresenter<View> {
        /**
         * 获取考试详细信息
         *
         * @param examId 考试id
         */
        fun getExamInvigilateInfo(examId: String)


        /**
         * 保存考试试卷答案
         *
         * @param examId   试卷id
         * @param examInfo 答案详情
         */
        fun holdExamAnswerRemote(examId: String, examInfo: Any)

        /**
         * 保存考试试卷答案
         *
         * @param examId   试卷id
         * @param examInfo 答案详情
         */
        fun holdExamAnswerLocal(examId: String, examInfo: Any)

        /**
         * 提交答案
         *
         * @param examId            试卷id
         * @param examInfo          答案详情
         * @param activeOrPassive   "active" 用户点提交按钮时调用提交答案api; "passive" 用户点退出后重新打开答题界面时调用
         */
        fun submitExamAnswer(examId: String, examInfo: Any, activeOrPassive: String)
        /**
         * Its result arrives through View.getExamScoreWhenSubmitSuccessResult.
         */
        fun getExamScoreWhenSubmitSuccess(resultId: String)

        /**
         * 在数据库中查找本地缓存的答案记录
         */
        fun getLocalExamAnswer(examId: String, callback: (ExamAnswerStorageBean) -> Unit)

        /**
         * 删除本地缓存的答案记录
         */
        fun deleteExamAnswerLocal(examId: String)
    }
}
