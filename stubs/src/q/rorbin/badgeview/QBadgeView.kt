/*
 * Stand-in for QBadgeView (not served by a registry): a small working badge view, written from the
 * app's calls.
 */
package q.rorbin.badgeview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Draws a red badge at the top end corner of the view it is bound to: the number (99+ above 99),
 * a dot for -1, nothing for 0. Binding wraps the target in a frame that holds both, in the
 * target's place and with its layout params.
 */
class QBadgeView(context: Context) : View(context), Badge {

    private var number = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = px(11f, TypedValue.COMPLEX_UNIT_SP)
    }
    private var offset = 0

    init {
        paint.color = Color.RED
        visibility = GONE
    }

    val badgeText: String
        get() = when {
            number > 99 -> "99+"
            number > 0 -> number.toString()
            else -> ""
        }

    override fun setBadgeNumber(badgeNumber: Int): Badge {
        number = badgeNumber
        visibility = if (number == 0) GONE else VISIBLE
        requestLayout()
        invalidate()
        return this
    }

    override fun getBadgeNumber(): Int = number

    override fun setBadgeTextSize(size: Float, isSpValue: Boolean): Badge {
        textPaint.textSize = if (isSpValue) px(size, TypedValue.COMPLEX_UNIT_SP) else size
        return this
    }

    override fun setGravityOffset(offset: Float, isDpValue: Boolean): Badge {
        this.offset = (if (isDpValue) px(offset, TypedValue.COMPLEX_UNIT_DIP) else offset).toInt()
        (layoutParams as? FrameLayout.LayoutParams)?.setMargins(0, this.offset, this.offset, 0)
        return this
    }

    override fun bindTarget(targetView: View?): Badge {
        // A null target, or one whose parent is not a view group, leaves the badge unbound and
        // returns quietly. QBadgeView throws IllegalStateException in both cases.
        val target = targetView ?: return this
        val parent = target.parent as? ViewGroup ?: return this
        val index = parent.indexOfChild(target)
        val params = target.layoutParams
        parent.removeView(target)
        val frame = FrameLayout(context)
        parent.addView(frame, index, params)
        frame.addView(target, FrameLayout.LayoutParams(params.width, params.height, Gravity.CENTER))
        frame.addView(this, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END
        ).apply { setMargins(0, offset, offset, 0) })
        return this
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = if (number < 0) px(8f, TypedValue.COMPLEX_UNIT_DIP) else textPaint.textSize * 1.4f
        val width = if (number < 0) height else maxOf(height, textPaint.measureText(badgeText) + height / 2)
        setMeasuredDimension(width.toInt(), height.toInt())
    }

    override fun onDraw(canvas: Canvas) {
        val radius = height / 2f
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), radius, radius, paint)
        if (number > 0) {
            canvas.drawText(badgeText, width / 2f, height / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint)
        }
    }

    private fun px(value: Float, unit: Int) = TypedValue.applyDimension(unit, value, resources.displayMetrics)
}
