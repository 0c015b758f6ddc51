/*
 * Stand-in for MagicIndicator: a navigator that lays its adapter's titles out side by side, each
 * as wide as the others, with the adapter's indicator drawn over them.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import net.lucode.hackware.magicindicator.abs.IPagerNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class CommonNavigator(context: Context) : FrameLayout(context), IPagerNavigator {

    var adapter: CommonNavigatorAdapter? = null
        set(value) {
            field = value
            build()
        }

    private val titles = mutableListOf<IPagerTitleView>()
    private var indicator: IPagerIndicator? = null
    private var selected = 0

    private fun build() {
        removeAllViews()
        titles.clear()
        val adapter = adapter ?: return
        val row = LinearLayout(context)
        for (index in 0 until adapter.getCount()) {
            val title = adapter.getTitleView(context, index)
            titles += title
            // Every title gets an equal share of the row's width and nothing scrolls.
            // MagicIndicator's CommonNavigator instead puts its titles in a horizontal scroll view
            // and makes them equal width only in adjust mode.
            row.addView(title as View, LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        indicator = adapter.getIndicator(context)?.also {
            it.onTitlesProvide(titles.map { title -> title as View })
            addView(it as View, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        onPageSelected(selected)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        indicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        selected = position
        titles.forEachIndexed { index, title ->
            if (index == position) title.onSelected(index, titles.size) else title.onDeselected(index, titles.size)
        }
        indicator?.onPageSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        indicator?.onPageScrollStateChanged(state)
    }

    override fun onAttachToMagicIndicator() {
        build()
    }
}
