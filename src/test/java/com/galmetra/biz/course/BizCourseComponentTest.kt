/*
 * Drives the course component through CC calls under Robolectric. One test starts the my-course
 * screen by its action and reads which ViewPager2 page it opened. The other saves study logs
 * through an action and reads them back from the course_study_log table. During the page test,
 * every request to the ApiServer rule's MockWebServer gets a success envelope with an empty row
 * list, so the pages load with no data.
 */
package com.galmetra.biz.course

import android.os.Looper
import androidx.viewpager2.widget.ViewPager2
import com.billy.cc.core.component.CC
import com.galmetra.biz.course.ui.MyCourseActivity
import com.galmetra.lib.base.dao.AppRemoteDatabase
import com.galmetra.test.ApiServer
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BizCourseComponentTest {

    @get:Rule
    val api = ApiServer()

    /**
     * Returns the pager index MyCourseActivity settles on after being opened through the component
     * call. SELECT_TYPE is added only when selectType is non-null. The call must succeed and must
     * have started exactly this activity. That same started intent is then handed to Robolectric,
     * so the built activity reads the extras the component put on it.
     */
    private fun openedPage(selectType: Number?): Int {
        api.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                MockResponse().setBody("""{"code":1001,"message":"ok","data":{"rows":[]}}""")
        }
        val app = RuntimeEnvironment.getApplication()
        val builder = CC.obtainBuilder("name_course").setActionName("action_course_intent_my_course_activity")
        selectType?.let { builder.addParam("SELECT_TYPE", it) }
        assertTrue(builder.build().call().isSuccess)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MyCourseActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(MyCourseActivity::class.java, intent).setup().get()
        // Three seconds of main-looper time let the empty-row responses arrive and any posted page
        // switch run before currentItem is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return activity.findViewById<ViewPager2>(R.id.viewPagerWithFragment).currentItem
    }

    @Test
    fun myCourseActionOpensThePageThatSelectTypeNames() {
        // A page's jsOpenModule hands numbers on as Double.
        assertEquals(MyCourseActivity.SELF_CHOOSE_LIST, openedPage(MyCourseActivity.SELF_CHOOSE_LIST.toDouble()))
        // With no SELECT_TYPE the screen opens on COURSE_LIST.
        assertEquals(MyCourseActivity.COURSE_LIST, openedPage(null))
    }

    @Test
    fun studyLogActionStoresOnlyLogsWithACourseId() {
        // Sends one JSON log as the unnamed parameter of the save action and returns the CC
        // result.
        fun save(json: String) = CC.obtainBuilder("name_course").setActionName("action_course_save_study_log")
            .setParamWithNoKey(json).build().call()

        assertTrue(save("""{"courseId":"c1","resourceId":"r1","studyTime":30}""").isSuccess)
        // This log has no courseId. The call still reports success, yet the query below finds only
        // the first log stored.
        assertTrue(save("""{"resourceId":"r2","studyTime":5}""").isSuccess)

        // Reads the table straight through the Room open helper, so the check does not depend on
        // any DAO method.
        AppRemoteDatabase.getInstance().openHelper.readableDatabase
            .query("SELECT courseId, resourceId, studyTime FROM course_study_log").use {
                assertEquals(1, it.count)
                it.moveToFirst()
                assertEquals("c1", it.getString(0))
                assertEquals("r1", it.getString(1))
                assertEquals(30, it.getInt(2))
            }
    }
}
