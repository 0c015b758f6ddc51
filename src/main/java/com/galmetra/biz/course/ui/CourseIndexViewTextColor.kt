/*
 * Provides the index text color as a function, looked up through ResUtils on each call.
 */
package com.galmetra.biz.course.ui

import com.galmetra.biz.course.R
import com.galmetra.lib.base.utils.ResUtils

internal object CourseIndexViewTextColor : () -> Int {
  override fun invoke(): Int = ResUtils.getColor(R.color.gray_3)
}
