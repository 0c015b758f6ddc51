/*
 * Shows course lists as ViewPager2 pages under a MagicIndicator tab bar, with a search field
 * shared by all pages. initView wires the back button, search field, cancel button, indicator and
 * pager, then jumps to the page given by the SELECT_TYPE extra. Pager scroll events are forwarded
 * by hand to keep the indicator in step. A search pushes the field text to every page fragment,
 * and back press acts as cancel while a search is shown.
 */
package com.galmetra.biz.course.ui

import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.galmetra.biz.course.R
import com.galmetra.biz.course.mvp.presenter.MyCoursePresenter
import com.galmetra.biz.course.ui.adapter.MyCourseFragmentStateAdapter
import com.galmetra.lib.base.base.BaseFragment
import com.galmetra.lib.base.base.BaseMvpActivity

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * @desc：我的课程Activity
 */
class MyCourseActivity : BaseMvpActivity<MyCoursePresenter>() {
  /**
   * The list constants double as page indexes, so a SELECT_TYPE extra of 1 opens the second page.
   */
  companion object {
    /**
     * 哪种类型的课程列表
     */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.EXPRESSION, AnnotationTarget.FUNCTION)
    annotation class FlagPageDef

    /**
     * 普通课程,包含自选课程
     */
    const val COURSE_LIST = 0

    /**
     * 学习通课程
     */
    const val STUDY_LIST = 1

    /**
     * 自选课程
     */
    const val SELF_CHOOSE_LIST = 2

    /**
     * Sets the offscreen page limit to PAGE_COUNT - 1 = 2. With three pages, this keeps every page
     * alive from any position.
     */
    const val PAGE_COUNT = 3
  }

  override fun layoutId(): Int = R.layout.biz_course_my_course_activity

  override fun createPresenter(): MyCoursePresenter = MyCoursePresenter()

  override fun initData() {

  }

  /**
   * Read lazily from the launching intent and used only as the initial pager index. It falls back
   * to COURSE_LIST (0) when the extra is missing.
   */
  private val selectType: Int by lazy {
    intent.getIntExtra("SELECT_TYPE", COURSE_LIST)
  }

  /**
   * This one list feeds both the pager adapter and the search code. Each element is cast to
   * UpdateRecyclerViewList, so any other fragment type would throw ClassCastException.
   */
  private val fragments: ArrayList<BaseFragment> by lazy(MyCourseActivityFragments)

  private val adapter by lazy {
    MyCourseFragmentStateAdapter(this, fragments)
  }

  private val navigatorAdapter: MyCourseActivityNavigatorAdapter by lazy { MyCourseActivityNavigatorAdapter(this) }

  override fun initView() {
    // Routed through onBackPressedSupport, so a visible search is cancelled before the screen
    // closes.
    findViewById<ImageView>(R.id.ivMyCourseActivityBackButton).setOnClickListener {
      onBackPressedSupport()
    }
    setupEditTextSearch()
    findViewById<TextView>(R.id.tvMyCourseActivityCancel).let { view ->
      view.setOnClickListener {
        // The text is cleared before performSearch, so every fragment receives an empty query and
        // resets its list.
        findViewById<EditText>(R.id.etMyCourseActivity).text.clear()
        performSearch()
        view.visibility = View.GONE
      }
    }
    // 初始设置MagicIndicator
    findViewById<MagicIndicator>(R.id.indicatorMyCourseTab).let { magicIndicator ->
      magicIndicator.navigator = CommonNavigator(mContext).also { commonNavigator ->
        commonNavigator.adapter = navigatorAdapter
      }
    }
    // The adapter is attached before the callback and the initial setCurrentItem below.
    setupViewPagerWithFragments()
    findViewById<ViewPager2>(R.id.viewPagerWithFragment).let { viewPager2 ->
      viewPager2.offscreenPageLimit = PAGE_COUNT - 1
      // The indicator is not bound to the pager, so each pager event is relayed to it here.
      viewPager2.registerOnPageChangeCallback(object : OnPageChangeCallback() {
        override fun onPageScrolled(
          position: Int,
          positionOffset: Float,
          positionOffsetPixels: Int
        ) {
          super.onPageScrolled(position, positionOffset, positionOffsetPixels)
          findViewById<MagicIndicator>(R.id.indicatorMyCourseTab).onPageScrolled(
            position,
            positionOffset,
            positionOffsetPixels
          )
        }

        override fun onPageSelected(position: Int) {
          super.onPageSelected(position)
          findViewById<MagicIndicator>(R.id.indicatorMyCourseTab).onPageSelected(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
          super.onPageScrollStateChanged(state)
          findViewById<MagicIndicator>(R.id.indicatorMyCourseTab).onPageScrollStateChanged(state)
        }
      })
    }
    // Jumps without animation. The callback is already registered, so the indicator learns of the
    // jump too.
    findViewById<ViewPager2>(R.id.viewPagerWithFragment).setCurrentItem(selectType, false)
  }

  private fun setupEditTextSearch() {
    findViewById<EditText>(R.id.etMyCourseActivity).also {
      // Cancel stays visible while the field has focus or holds non-blank text. For example, after
      // searching "math" and losing focus, cancel remains. Whitespace-only text counts as blank.
      // The blank overlay follows focus alone.
      it.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
        findViewById<TextView>(R.id.tvMyCourseActivityCancel).visibility =
          if (hasFocus || !StringUtils.isTrimEmpty(
              findViewById<EditText>(R.id.etMyCourseActivity).text.toString()
            )
          ) {
            // Each time cancel is shown, every fragment hides its radio group.
            fragments.forEach { fragment ->
              (fragment as UpdateRecyclerViewList).hideRadioGroup()
            }
            View.VISIBLE
          } else {
            View.GONE
          }
        findViewById<View>(R.id.vSearchBlankView).visibility =
          if (hasFocus) View.VISIBLE else View.GONE
      }
      // Only the IME search action is consumed. Other actions return false so default handling
      // still runs.
      it.setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          performSearch()
          return@setOnEditorActionListener true
        }
        return@setOnEditorActionListener false
      }
    }
  }

  /**
   * 执行搜索
   */
  private fun performSearch() {
    // 清除输入框焦点并隐藏软键盘
    resetSearch()
    // 将搜索关键字传给所有页面
    updateAllFragments()
  }

  /**
   * Sends the untrimmed field text to every fragment.
   */
  private fun updateAllFragments() {
    fragments.forEach { fragment ->
      (fragment as UpdateRecyclerViewList).updateRecyclerViewListAndVisibleOfRadioGroup(
          findViewById<EditText>(
            R.id.etMyCourseActivity
          ).text.toString()
        )
    }
  }

  /**
   * 重置搜索
   */
  private fun resetSearch() {
    findViewById<EditText>(R.id.etMyCourseActivity).clearFocus()
    // The focus is cleared first, which fires the focus listener and may hide cancel when the text
    // is blank.
    KeyboardUtils.hideSoftInput(this)
  }

  private fun setupViewPagerWithFragments() {
    findViewById<ViewPager2>(R.id.viewPagerWithFragment).adapter = adapter
    findViewById<ViewPager2>(R.id.viewPagerWithFragment).orientation =
      ViewPager2.ORIENTATION_HORIZONTAL
  }

  override fun onBackPressedSupport() {
    findViewById<TextView>(R.id.tvMyCourseActivityCancel).let { view ->
      if (view.visibility == View.VISIBLE) {
        // Runs the cancel handler instead of closing, so the first back press clears the search
        // and a second one exits.
        view.performClick()
      } else {
        super.onBackPressedSupport()
      }
    }
  }
}
