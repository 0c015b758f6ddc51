/*
 * Provides the index indicator start color as a function, looked up through ResUtils on each call.
 */
package com.galmetra.biz.course.ui

import com.galmetra.biz.course.R
import com.galmetra.lib.base.utils.ResUtils

internal object CourseIndexViewLineStartColor : () -> Int {
  override fun invoke(): Int = ResUtils.getColor(R.color.biz_course_index_indicator_start_color)
}
