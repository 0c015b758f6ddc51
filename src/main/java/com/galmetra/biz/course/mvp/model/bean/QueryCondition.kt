package com.galmetra.biz.course.mvp.model.bean

/**
 * Filters of the user's course list: courseType SELF_CHOOSE keeps the self-chosen courses only (empty
 * keeps all), studyStatus is ALL, STUDYING or COMPLETED.
 */
data class QueryCondition(val courseType: String = "", val studyStatus: String = "")
