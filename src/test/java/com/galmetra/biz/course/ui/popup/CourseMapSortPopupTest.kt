/*
 * Shows CourseMapSortPopup over a bare activity with three sort names. It checks that the row
 * passed as current is highlighted and that clicking any row closes the popup. The callback only
 * fires for a row other than the current one.
 */
package com.galmetra.biz.course.ui.popup

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmetra.biz.course.R
import com.galmetra.lib.base.utils.ResUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CourseMapSortPopupTest {

    /**
     * One second of main-looper time lets the popup's show and dismiss complete.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun highlightsGivenRowAndCallsBackOnlyForAnotherRow() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The popup needs an anchor that is attached to a window, so a plain view becomes the
        // activity's content.
        val anchor = View(activity).also { activity.setContentView(it) }
        val popup = CourseMapSortPopup(activity, mutableListOf("Newest", "Hottest", "Name"))
        val selected = mutableListOf<Int>()
        // Rows are read as direct RecyclerView children, which match adapter positions only while
        // all three rows fit on screen.
        fun row(i: Int) = popup.contentView.findViewById<RecyclerView>(R.id.rcMapSortPopup).getChildAt(i) as TextView

        // Row 1 is passed as the current selection, and each picked index is collected.
        popup.showPopupWindow(anchor, 1) { selected += it }
        idle()
        assertTrue(popup.isShowing)
        val highlight = ResUtils.getColor(R.color.biz_course_index_indicator_end_color)
        assertEquals(listOf(false, true, false), (0..2).map { row(it).currentTextColor == highlight })

        // Clicking the current row dismisses the popup without calling back.
        row(1).performClick()
        idle()
        assertFalse(popup.isShowing)
        assertEquals(emptyList<Int>(), selected)

        // The popup is shown again with the same current row, so clicking row 2 reports only index
        // 2.
        popup.showPopupWindow(anchor, 1) { selected += it }
        idle()
        row(2).performClick()
        idle()
        assertFalse(popup.isShowing)
        assertEquals(listOf(2), selected)
    }
}
