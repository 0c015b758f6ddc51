/*
 * Provides the index indicator vertical offset as a function, looked up through ResUtils on each
 * call.
 */
package com.galmetra.biz.course.ui

import com.galmetra.biz.course.R
import com.galmetra.lib.base.utils.ResUtils

internal object CourseIndexViewLineYOffset : () -> Float {
  override fun invoke(): Float = ResUtils.getDimension(R.dimen.mc_dp_6)
}
