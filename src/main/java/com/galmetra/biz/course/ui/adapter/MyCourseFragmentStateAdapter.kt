/*
 * Backs a ViewPager2 with a fixed fragment list. The page count is the list's size, and position n
 * returns the n-th fragment itself rather than a new one.
 */
package com.galmetra.biz.course.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.galmetra.lib.base.base.BaseFragment

/**
 * Pages the given fragments, in their order.
 */
class MyCourseFragmentStateAdapter(activity: FragmentActivity, private val fragments: List<BaseFragment>) :
    FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
