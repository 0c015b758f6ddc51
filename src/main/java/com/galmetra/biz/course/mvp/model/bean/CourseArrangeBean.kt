package com.galmetra.biz.course.mvp.model.bean

/**
 * A study plan arranged for the user.
 */
data class CourseArrangeBean(val studyPlanId: String = "", val studyPlanName: String = "")
