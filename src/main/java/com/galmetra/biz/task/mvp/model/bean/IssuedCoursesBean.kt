package com.galmetra.biz.task.mvp.model.bean

/**
 * A course of a study plan: studyType is MUST or SELECTIVE, completeStatus NOT_STUDY, STUDYING or
 * COMPLETED.
 */
data class IssuedCoursesBean(
    val courseId: String = "",
    val courseName: String = "",
    val studyType: String = "",
    val completeStatus: String = ""
)
