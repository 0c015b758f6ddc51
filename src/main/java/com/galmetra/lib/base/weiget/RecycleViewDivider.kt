/*
 * Decorates a vertical RecyclerView: getItemOffsets reserves dividerHeight pixels below each row,
 * and onDraw paints a bar in that gap across the list's width inside its left and right padding.
 */
package com.galmetra.lib.base.weiget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galmetra.lib.base.R
import com.galmetra.lib.base.utils.ResUtils

/**
 * A thin line under each row of a vertical list.
 */
class RecycleViewDivider : RecyclerView.ItemDecoration() {

    /**
     * Truncated to whole pixels; the same value sizes the reserved gap and the drawn bar, so the
     * two line up.
     */
    private val dividerHeight = ResUtils.getDimension(R.dimen.lib_base_divider_height).toInt()

    private val paint = Paint().apply { color = ResUtils.getColor(R.color.lib_base_divider) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, dividerHeight)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Only the attached children are drawn, and the last row gets a line too.
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val top = child.bottom.toFloat()
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + dividerHeight, paint)
        }
    }
}
