/*
 * Feeds a MagicIndicator common navigator with one title view per entry of titles and a line
 * indicator under the selected one. A tap on a title looks up the activity's ViewPager2 and sets
 * its current item to that title's index.
 */
package com.galmetra.biz.course.ui

import android.content.Context
import android.util.TypedValue
import androidx.viewpager2.widget.ViewPager2
import com.galmetra.biz.course.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * The three page titles of my courses and the line under the selected one; a tapped title turns the
 * pager to its page.
 */
internal class MyCourseActivityNavigatorAdapter(private val activity: MyCourseActivity) : CommonNavigatorAdapter() {
  /**
   * The order must match MyCourseActivityFragments' page order, because a title's index is used
   * directly as the pager position.
   */
  private val titles = intArrayOf(
    R.string.biz_course_my_course_tab_course,
    R.string.biz_course_my_course_tab_study,
    R.string.biz_course_my_course_tab_self_choose
  )

  override fun getCount(): Int = titles.size

  override fun getTitleView(context: Context, index: Int): IPagerTitleView =
    SimplePagerTitleView(context).apply {
      setText(titles[index])
      setTextSize(TypedValue.COMPLEX_UNIT_PX, CourseIndexViewTextSize())
      normalColor = CourseIndexViewTextColor()
      // The selected title takes the line's end colour, so it matches the indicator on the second
      // page.
      selectedColor = CourseIndexViewLineEndColor()
      setOnClickListener {
        // The pager is looked up on every tap rather than being kept.
        activity.findViewById<ViewPager2>(R.id.viewPagerWithFragment).currentItem = index
      }
    }

  override fun getIndicator(context: Context): IPagerIndicator =
    LinePagerIndicator(context).apply {
      lineHeight = CourseIndexViewLineHeight()
      lineWidth = CourseIndexViewLineWidth()
      yOffset = CourseIndexViewLineYOffset()
      // LinePagerIndicator picks a colour per page index modulo the list size, blending the two
      // while scrolling. Page 0 gets the start colour, page 1 the end colour, and page 2 the start
      // colour again.
      setColors(CourseIndexViewLineStartColor(), CourseIndexViewLineEndColor())
    }
}
