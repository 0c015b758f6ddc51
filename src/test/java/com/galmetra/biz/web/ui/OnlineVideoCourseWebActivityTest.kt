/*
 * Tests the video course web screen: its full-screen toggle, its back handling, and its timed
 * anti-cheat question. Screens are opened with the openWeb and webController helpers, and what the
 * native side sent to the page is read from the last evaluated script. The test class itself
 * subscribes to EventBus to collect finish events, and unregister tears down the shared anti-cheat
 * utility and the subscription after each test.
 */
package com.galmetra.biz.web.ui

import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.galmetra.biz.web.R
import com.galmetra.lib.base.bean.EventFinishCourseAct
import com.galmetra.lib.base.utils.PreventCheatIntervalUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OnlineVideoCourseWebActivityTest {

    /**
     * Finish events received while this test object is registered on EventBus.
     */
    private val finished = mutableListOf<EventFinishCourseAct>()

    @Subscribe
    fun onFinishCourse(event: EventFinishCourseAct) {
        finished += event
    }

    @After
    fun unregister() {
        // Destroys the shared anti-cheat utility so its timer does not run on into the next test.
        PreventCheatIntervalUtil.getUtil().destroy()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    private fun open() = openWeb(OnlineVideoCourseWebActivity::class.java, "Video")

    @Test
    fun fullScreenToggleFlipsOrientationAndText() {
        val activity = open()
        val toggle = activity.findViewById<TextView>(R.id.tvTbcWebRight)
        assertEquals("全屏", toggle.text)
        // The system starts the screen in its manifest orientation, portrait: the first tap goes full screen.
        activity.requestedOrientation = activity.packageManager.getActivityInfo(activity.componentName, 0).screenOrientation
        toggle.performClick()
        // From portrait, the first tap requests landscape and relabels the toggle to exit full
        // screen.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertEquals("退出全屏", toggle.text)
        toggle.performClick()
        // A second tap returns the screen to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
    }

    @Test
    fun backAtTheTopAsksThePageToSaveAndLeavesWith511() {
        val activity = open()
        // While the page has history, back steps back inside the page and the screen stays open.
        activity.page.setCanGoBack(true)
        activity.onBackPressed()
        assertEquals(1, activity.page.goBackInvocations)
        assertFalse(activity.isFinishing)

        activity.page.setCanGoBack(false)
        activity.onBackPressed()
        // With no page history, back sends saveRecordWhileClose to the page, sets
        // ONLINE_ALI_COURSE_RESULT_CODE as the result and finishes.
        assertTrue(activity.toPage.contains("\"handlerName\":\"saveRecordWhileClose\""))
        assertEquals(OnlineVideoCourseWebActivity.ONLINE_ALI_COURSE_RESULT_CODE, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun antiCheatQuestionGoesOnWhenAnsweredAndEndsTheCourseWhenNot() {
        EventBus.getDefault().register(this)
        // The controller is kept so the test can pause and resume the screen.
        val controller = webController(OnlineVideoCourseWebActivity::class.java, "Video")
        val activity = controller.get()
        val looper = shadowOf(Looper.getMainLooper())

        // Two seconds short of the interval, no question has appeared yet.
        looper.idleFor(Duration.ofSeconds(PreventCheatIntervalUtil.INTERVAL_SECONDS - 2L))
        assertEquals(null, ShadowDialog.getLatestDialog())
        // Time in the background doesn't count.
        controller.pause()
        // None of these 60 paused seconds count; after resume, 3 more seconds bring the running
        // time to (INTERVAL_SECONDS - 2) + 3 = INTERVAL_SECONDS + 1, so the question is showing.
        looper.idleFor(Duration.ofSeconds(60))
        controller.resume()
        looper.idleFor(Duration.ofSeconds(3))
        val question = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(question.isShowing)

        // The positive button answers the question and dismisses it.
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        looper.idle()
        assertFalse(question.isShowing)
        // Answered: no timeout, the next interval runs.
        looper.idleFor(Duration.ofSeconds(PreventCheatIntervalUtil.INTERVAL_SECONDS + 1L))
        assertFalse(activity.isFinishing)
        assertTrue(finished.isEmpty())
        // After the next interval a new dialog shows, not the one already answered.
        val second = ShadowDialog.getLatestDialog()
        assertTrue(second !== question && second.isShowing)
        // Leaving the second question unanswered for ANSWER_SECONDS posts exactly one finish
        // event, finishes the screen and closes the dialog.
        looper.idleFor(Duration.ofSeconds(PreventCheatIntervalUtil.ANSWER_SECONDS.toLong()))
        assertEquals(1, finished.size)
        assertTrue(activity.isFinishing)
        assertFalse(second.isShowing)
    }
}
