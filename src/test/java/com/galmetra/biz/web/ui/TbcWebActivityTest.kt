/*
 * Tests the general web screen through the page side of its JavaScript bridge: the title taken
 * from the extras or from the page, back and close, the title bar styles and right button the page
 * asks for, and the native handlers the page may call. openWeb opens each screen with its data
 * bundle, pageCalls delivers a message as the bridge script would, and toPage reads the last
 * script the native side evaluated, which is either a call of a page handler or an answer to a
 * page call. assertAnswer extracts that answer and compares it with an expected responseId and
 * boolean responseData.
 */
package com.galmetra.biz.web.ui

import android.content.ClipboardManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galmetra.biz.web.R
import com.galmetra.lib.base.api.UrlConstant
import com.galmetra.test.RecordingComponent
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TbcWebActivityTest {

    private val TbcWebActivity.webTitle get() = findViewById<TextView>(R.id.tvTbcWebTitle)

    /**
     * A generic lookup lets each call site choose its view type.
     */
    private fun <T : View> TbcWebActivity.view(id: Int) = findViewById<T>(id)

    /**
     * Reports which drawable resource the image was created from, so icon changes can be checked
     * by resource id.
     */
    private fun ImageView.imageRes() = shadowOf(drawable).createdFromResId

    @Test
    fun titleComesFromTheExtrasElseFromThePageAndBackGoesBackInThePageFirst() {
        // Sets the debuggable flag on the application so the title click below takes its debug
        // path.
        RuntimeEnvironment.getApplication().applicationInfo.flags =
            RuntimeEnvironment.getApplication().applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        val titled = openWeb(TbcWebActivity::class.java, "Course")
        // The given URL is loaded with terminal=android appended as a query parameter.
        assertEquals("http://localhost/page?terminal=android", titled.page.lastLoadedUrl)
        titled.page.webChromeClient.onReceivedTitle(titled.web, "Page title")
        // A title from the extras wins over the page's own title.
        assertEquals("Course", titled.webTitle.text)
        // Debug builds copy the page address from the title.
        titled.webTitle.performClick()
        val clipboard = titled.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(titled.web.url, clipboard.primaryClip!!.getItemAt(0).text)

        // A null title makes the screen take its title from the page.
        val untitled = openWeb(TbcWebActivity::class.java, null)
        untitled.page.webChromeClient.onReceivedTitle(untitled.web, "Page title")
        assertEquals("Page title", untitled.webTitle.text)

        // A page load injects the page side of the bridge.
        untitled.page.webViewClient.onPageFinished(untitled.web, untitled.web.url)
        assertTrue(untitled.toPage.contains("window.WebViewJavascriptBridge = {"))

        // Back steps back in page history first and finishes only when no history is left.
        untitled.page.setCanGoBack(true)
        untitled.onBackPressed()
        assertEquals(1, untitled.page.goBackInvocations)
        assertFalse(untitled.isFinishing)
        untitled.page.setCanGoBack(false)
        untitled.onBackPressed()
        assertTrue(untitled.isFinishing)

        untitled.view<View>(R.id.tvTbcWebClose).performClick()
        // Close finishes the titled screen even though back was never pressed on it.
        titled.view<View>(R.id.tvTbcWebClose).performClick()
        assertTrue(titled.isFinishing)
    }

    @Test
    fun titleHandlersSetTheBarAsThePageAsks() {
        val activity = openWeb(TbcWebActivity::class.java, "Course")
        val toolbar = activity.view<View>(R.id.toolbar)
        val line = activity.view<View>(R.id.viewTbcWebLine)
        // A lambda, so each check reads the layout params as they stand after the latest handler
        // call.
        val webTop = { activity.web.layoutParams as ConstraintLayout.LayoutParams }

        // 1: transparent bar over the page, no title or line; the page gets the status bar height.
        activity.pageCalls("setTitleStatusBar", "1")
        assertEquals(View.VISIBLE, toolbar.visibility)
        assertEquals(View.GONE, activity.webTitle.visibility)
        assertEquals(View.GONE, line.visibility)
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, webTop().topToTop)
        assertEquals(R.drawable.ic_arrow_left_shadow, activity.view<ImageView>(R.id.ivTbcWebBack).imageRes())
        // The handler also answers the page's callback cb1.
        assertTrue(activity.toPage.contains("\"responseId\":\"cb1\""))
        // 2: no bar at all.
        activity.pageCalls("setTitleStatusBar", "2")
        assertEquals(View.GONE, toolbar.visibility)
        // anything else: white bar with title and line, the page below it.
        activity.pageCalls("setTitleStatusBar", "0")
        assertEquals(View.VISIBLE, toolbar.visibility)
        assertEquals(View.VISIBLE, activity.webTitle.visibility)
        assertEquals(View.VISIBLE, line.visibility)
        assertEquals(R.id.toolbar, webTop().topToBottom)
        assertEquals(R.drawable.ic_arrow_left_black, activity.view<ImageView>(R.id.ivTbcWebBack).imageRes())

        // The data is a JSON string, hence the inner quotes.
        activity.pageCalls("setTitleText", "\"Chapter 2\"")
        assertEquals("Chapter 2", activity.webTitle.text)

        val rightIcon = activity.view<ImageView>(R.id.ivTbcWebRight)
        val rightText = activity.view<TextView>(R.id.tvTbcWebRight)
        // 1: share icon asking the page for its share data.
        activity.pageCalls("setTitleRightBtn", "1")
        assertEquals(R.drawable.ic_share_black, rightIcon.imageRes())
        rightIcon.performClick()
        assertTrue(activity.toPage.contains("\"handlerName\":\"getShareData\""))
        // 2 and 3: music switch, starting on and off, flipping on each tap.
        activity.pageCalls("setTitleRightBtn", "3")
        assertEquals(R.drawable.ic_music_close, rightIcon.imageRes())
        rightIcon.performClick()
        assertEquals(R.drawable.ic_music_open, rightIcon.imageRes())
        // Value 2 starts the switch on.
        activity.pageCalls("setTitleRightBtn", "2")
        assertEquals(R.drawable.ic_music_open, rightIcon.imageRes())
        assertEquals(View.GONE, rightText.visibility)
        // 4: rank rule text calling the page's showRankRule.
        activity.pageCalls("setTitleRightBtn", "4")
        // Choosing the text button hides the icon.
        assertEquals(View.GONE, rightIcon.visibility)
        assertEquals("排行规则", rightText.text)
        rightText.performClick()
        assertTrue(activity.toPage.contains("\"handlerName\":\"showRankRule\""))
        // Any other value hides both right buttons.
        activity.pageCalls("setTitleRightBtn", "0")
        assertEquals(View.GONE, rightIcon.visibility)
        assertEquals(View.GONE, rightText.visibility)
    }

    @Test
    fun registeredHandlersDoTheirWorkAndAnswerThePage() {
        val activity = openWeb(TbcWebActivity::class.java, "Course")

        // jsOpenUrl starts another TbcWebActivity carrying the page's title and url in the same
        // web_intent_data bundle, then answers true.
        activity.pageCalls("jsOpenUrl", """{"title":"Notice","url":"http://localhost/notice"}""")
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(TbcWebActivity::class.java.name, opened.component!!.className)
        val data = opened.getBundleExtra("web_intent_data")!!
        assertEquals("Notice", data.getString("web_intent_data_title"))
        assertEquals("http://localhost/notice", data.getString("web_intent_data_url"))
        assertAnswer(activity, true)

        // A hand-on to another module is a CC call with the page's data.
        activity.pageCalls("updateUserInfo", """{"userName":"Li"}""", "cb2")
        // Polls up to 100 times, 10 ms apart, for the component call to be recorded, since it may
        // arrive after pageCalls returns.
        repeat(100) { if (RecordingComponent.calls.isEmpty()) Thread.sleep(10) }
        val call = RecordingComponent.calls.single()
        assertEquals("mine_update_user_info_provide", call.actionName)
        assertEquals("Li", JSONObject(call.getParamItemWithNoKey() as String).getString("userName"))
        // The answer to cb2 is polled the same way, with the looper idled between tries so a
        // posted answer can reach the page.
        repeat(100) { if (!activity.toPage.contains("cb2")) { Thread.sleep(10); idle() } }
        assertAnswer(activity, true, "cb2")

        // Billing answers unpaid.
        activity.pageCalls("wechatPay", """{"prepayId":"p1"}""")
        assertAnswer(activity, false)

        // closeWebPage with null data finishes the screen.
        activity.pageCalls("closeWebPage", "null")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun clockLearningIconsLoadTheirTwoPages() {
        // The clock icons work both on LearnClockWebActivity and on a TbcWebActivity titled 打卡学习;
        // load_clock_img loads the projectList page and load_project_img loads totalClock, both
        // under WEB_BASE_URL.
        val clock = openWeb(LearnClockWebActivity::class.java, "Clock")
        val titled = openWeb(TbcWebActivity::class.java, "打卡学习")
        for (activity in listOf(clock, titled)) {
            activity.findViewById<View>(R.id.load_clock_img).performClick()
            assertEquals("${UrlConstant.WEB_BASE_URL}/learnClock/#/projectList/index.html", activity.page.lastLoadedUrl)
            activity.findViewById<View>(R.id.load_project_img).performClick()
            assertEquals("${UrlConstant.WEB_BASE_URL}/learnClock/#/totalClock/index.html", activity.page.lastLoadedUrl)
        }
        // With any other title, the clock icon stays hidden.
        assertEquals(View.GONE, openWeb(TbcWebActivity::class.java, "Course").findViewById<View>(R.id.load_clock_img).visibility)
    }

    /**
     * Cuts the argument out of the last _handleMessageFromNative call and re-serializes it with
     * JSONObject, so whitespace in the emitted script does not affect the comparison.
     */
    private fun assertAnswer(activity: TbcWebActivity, value: Boolean, id: String = "cb1") = assertEquals(
        """{"responseId":"$id","responseData":$value}""",
        JSONObject(activity.toPage.substringAfter("_handleMessageFromNative(").substringBeforeLast(");")).toString()
    )
}
