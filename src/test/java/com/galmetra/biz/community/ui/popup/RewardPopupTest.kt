/*
 * Checks RewardPopup in one pass. Shown with a balance of 120, it prints that balance and lists
 * six amounts. Tapping an amount marks only that item as selected, and the send button passes that
 * amount to the callback while the popup stays open. The cancel icon then closes it.
 */
package com.galmetra.biz.community.ui.popup

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmetra.biz.community.R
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
class RewardPopupTest {

    /**
     * Advances the main looper by one second, so delayed main-thread work such as showing,
     * selecting and dismissing can run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun showsBalanceSendsTappedAmountAndCancelDismisses() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val popup = RewardPopup(activity)
        val rewards = mutableListOf<Int>()
        popup.showPopupWindow(120) { rewards += it; Unit }
        idle()
        assertTrue(popup.isShowing)
        assertEquals("余额：120 金币", popup.contentView.findViewById<TextView>(R.id.tvCommunityRewardBalanceNum).text.toString())

        val list = popup.contentView.findViewById<RecyclerView>(R.id.rcCommunityReward)
        assertEquals(6, list.childCount)
        // The fifth item, at index 4, is the one whose amount, 50, the send button must pass on.
        list.getChildAt(4).performClick()
        idle()
        assertTrue(list.getChildAt(4).isSelected)
        assertFalse(list.getChildAt(0).isSelected)
        // Sending calls the callback once with the selected amount and leaves the popup open.
        popup.contentView.findViewById<TextView>(R.id.btnCommunityReward).performClick()
        assertEquals(listOf(50), rewards)
        assertTrue(popup.isShowing)

        popup.contentView.findViewById<View>(R.id.ivDisRewardDialogCancel).performClick()
        idle()
        assertFalse(popup.isShowing)
    }
}
