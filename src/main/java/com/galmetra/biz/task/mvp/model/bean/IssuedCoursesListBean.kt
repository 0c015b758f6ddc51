package com.galmetra.biz.task.mvp.model.bean

/**
 * One page of the courses of a study plan.
 */
data class IssuedCoursesListBean(val rows: MutableList<IssuedCoursesBean>)
