package com.galmetra.biz.course.mvp.model.bean

/**
 * One page of a course list: its rows and the count of all rows.
 */
data class PageCourses<T>(val rows: MutableList<T>? = null, val total: Int = 0)
