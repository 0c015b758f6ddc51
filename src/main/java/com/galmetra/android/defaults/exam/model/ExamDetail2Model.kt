/*
 * Wraps four Exam2Service calls for exam and exercise papers. Each call packs its arguments into a
 * string-keyed map and routes the returned Observable through SchedulerUtils.ioToMain. Callers
 * subscribe and receive the raw BaseResponse<Any>, with no unwrapping done here.
 */
package com.galmetra.android.defaults.exam.model

import com.galmetra.android.defaults.exam.api.Exam2Service
import com.galmetra.lib.base.net.BaseResponse
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable

class ExamDetail2Model {

    /**
     * Created on first use, so building the model costs nothing until a request is made.
     */
    private val apiService : Exam2Service by lazy {
        createExam2Service()
    }

    fun enterMyExamPaper(confirmCode: String, examId : String): Observable<BaseResponse<Any>> {
        return apiService.enterMyExamPaper(mapOf("confirmCode" to confirmCode, "examId" to examId))
                .compose(SchedulerUtils.ioToMain())
    }

    fun myExamPaperView(examId: String): Observable<BaseResponse<Any>> {
        return apiService.myExamPaperView(mapOf("examId" to examId))
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Null ids and versions go into the map as they are; nothing here filters them out.
     */
    fun getEnterMyExercisePaper(exerciseId: String?, version: String?): Observable<BaseResponse<Any>> {
        return apiService.getEnterMyExercisePaper(mapOf("exerciseId" to exerciseId, "version" to version))
                .compose(SchedulerUtils.ioToMain())
    }

    fun getExercisePaperErrorView(exerciseId: String?, version: String?): Observable<BaseResponse<Any>>{
        return apiService.getExercisePaperErrorView(mapOf("exerciseId" to exerciseId, "version" to version))
                .compose(SchedulerUtils.ioToMain())
    }
}
