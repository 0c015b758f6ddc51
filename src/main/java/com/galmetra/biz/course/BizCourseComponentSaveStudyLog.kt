package com.galmetra.biz.course

import com.billy.cc.core.component.CC
import com.blankj.utilcode.util.GsonUtils
import com.orhanobut.logger.Logger
import com.galmetra.lib.base.dao.AppRemoteDatabase
import com.galmetra.lib.base.dao.CourseStudyLogBean

/*
 * Stores the study log passed in the component call; logs without a course id are only logged.
 */
internal suspend fun saveStudyLog(cc: CC) {
    val logItem = GsonUtils.fromJson(cc.getParamItemWithNoKey(""), CourseStudyLogBean::class.java)
    // Only logs with a non-empty courseId are stored; every log is still passed to the Logger.
    if (logItem.courseId.isNotEmpty()) {
        AppRemoteDatabase.getInstance().courseStudyLogDao.insertCourseStudyLog(logItem)
    }
    Logger.t("saveStudyLog").d(logItem)
}
