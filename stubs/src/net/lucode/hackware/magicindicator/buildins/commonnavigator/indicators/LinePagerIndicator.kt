/*
 * Stand-in for MagicIndicator: a rounded line of lineWidth under the selected title, lineHeight
 * thick and yOffset above the bottom, shaded from the first to the last of its colors; it glides
 * between titles while the pager scrolls.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.view.View
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator

class LinePagerIndicator(context: Context) : View(context), IPagerIndicator {
    var lineHeight = 0f
    var lineWidth = 0f
    var yOffset = 0f
    private var colors = intArrayOf()
    private var titles: List<View> = emptyList()
    private var position = 0
    private var offset = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    fun setColors(vararg colors: Int) {
        this.colors = colors
        invalidate()
    }

    override fun onTitlesProvide(titles: List<View>) {
        this.titles = titles
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        this.position = position
        offset = positionOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) {
        this.position = position
        offset = 0f
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onDraw(canvas: Canvas) {
        val from = titles.getOrNull(position) ?: return
        val to = titles.getOrNull(position + 1) ?: from
        val centerX = (from.left + from.right) / 2f + ((to.left + to.right) / 2f - (from.left + from.right) / 2f) * offset
        rect.set(centerX - lineWidth / 2, height - yOffset - lineHeight, centerX + lineWidth / 2, height - yOffset)
        // The line is shaded from the first color to the last across its own width.
        // MagicIndicator's LinePagerIndicator instead takes one color per page and blends the
        // current page's color into the next one's while the pager scrolls.
        paint.shader = if (colors.size > 1) {
            LinearGradient(rect.left, 0f, rect.right, 0f, colors.first(), colors.last(), Shader.TileMode.CLAMP)
        } else null
        paint.color = colors.firstOrNull() ?: 0
        canvas.drawRoundRect(rect, lineHeight / 2, lineHeight / 2, paint)
    }
}
