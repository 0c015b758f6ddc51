package com.galmetra.biz.course.mvp.model.bean

/**
 * A course of the user's course lists.
 */
data class CourseInfo(val courseId: String = "", val courseName: String = "")
