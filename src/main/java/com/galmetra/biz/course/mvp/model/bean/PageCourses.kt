package com.galmetra.biz.course.mvp.model.bean

/**
 * One page of a course list.
 */
data class PageCourses<T>(val rows: MutableList<T>? = null)
