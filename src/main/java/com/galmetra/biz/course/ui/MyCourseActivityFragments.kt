/*
 * A function object: invoking it returns a new list holding new fragment instances each time.
 */
package com.galmetra.biz.course.ui

import com.galmetra.biz.course.ui.fragment.MyCourseListFragment
import com.galmetra.biz.course.ui.fragment.MyCourseStudyListFragment
import com.galmetra.lib.base.base.BaseFragment

/**
 * Builds the three pages in COURSE_LIST, STUDY_LIST, SELF_CHOOSE_LIST order.
 */
internal object MyCourseActivityFragments : () -> ArrayList<BaseFragment> {
  /**
   * Both list pages are the same class and differ only in the selfChoose argument.
   */
  override fun invoke(): ArrayList<BaseFragment> = arrayListOf(
    MyCourseListFragment.newInstance(selfChoose = false),
    MyCourseStudyListFragment(),
    MyCourseListFragment.newInstance(selfChoose = true)
  )
}
