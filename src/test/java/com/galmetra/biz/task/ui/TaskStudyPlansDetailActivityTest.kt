/*
 * Checks the study plan detail screen, which reads a title and a plan id from its intent, posts a
 * paged query with a status filter and a study type filter, fills the course list, and stops
 * paging once a page comes back short. Each test queues a canned reply on the ApiServer rule,
 * opens the screen through open (which idles the looper so the first request completes), and then
 * checks the recorded body with assertQuery. Item clicks are observed through RecordingComponent,
 * which collects component calls. The no-more-data state is read from a private field of the
 * refresh layout by reflection.
 */
package com.galmetra.biz.task.ui

import android.content.Intent
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmetra.biz.task.R
import com.galmetra.test.ApiServer
import com.galmetra.test.RecordingComponent
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TaskStudyPlansDetailActivityTest {

    @get:Rule
    val api = ApiServer()

    /**
     * Builds a rows envelope of count courses numbered from from, all MUST and STUDYING; for
     * example, rows(3, from = 10) gives c10, c11 and c12.
     */
    private fun rows(count: Int, from: Int = 0) = (from until from + count).joinToString(",", "{\"rows\":[", "]}") {
        """{"courseId":"c$it","courseName":"Course $it","studyType":"MUST","completeStatus":"STUDYING"}"""
    }

    /**
     * Three seconds of looper time let the request finish and its posted UI work run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

    /**
     * Passing null leaves the plan id extra out of the intent.
     */
    private fun open(planId: String? = "plan1"): TaskStudyPlansDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), TaskStudyPlansDetailActivity::class.java)
            .putExtra(TaskStudyPlansDetailActivity.ACTIONBAR_TITLE, "Plan one")
        planId?.let { intent.putExtra(TaskStudyPlansDetailActivity.STUDY_PLAN_ID, it) }
        val activity = Robolectric.buildActivity(TaskStudyPlansDetailActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    private val TaskStudyPlansDetailActivity.list get() = findViewById<RecyclerView>(R.id.rvTaskIssuedCoursesList)

    /**
     * SmartRefreshLayout keeps its no-more-data state in a private field, so the helper reads it
     * by reflection and depends on that field name.
     */
    private fun TaskStudyPlansDetailActivity.noMoreData(): Boolean =
        SmartRefreshLayout::class.java.getDeclaredField("mFooterNoMoreData").run {
            isAccessible = true
            getBoolean(findViewById(R.id.refreshTaskIssuedCoursesLayout))
        }

    /**
     * Every query must carry page size 10 and plan id plan1; only the page number and the two
     * filters vary between calls.
     */
    private fun JSONObject.assertQuery(pageNo: Int, completeStatus: String, studyType: String) {
        assertEquals(pageNo, getJSONObject("page").getInt("pageNo"))
        assertEquals(10, getJSONObject("page").getInt("pageSize"))
        assertEquals("plan1", getString("studyPlanId"))
        assertEquals(completeStatus, getString("completeStatus"))
        assertEquals(studyType, getString("studyType"))
    }

    @Test
    fun firstPageShowsItsRowsAndAnItemClickOpensTheCourseThroughTheTaskComponent() {
        api.reply(rows(10))
        val activity = open()

        // The opening request asks for page 1 with both filters at ALL.
        api.takeBody().assertQuery(1, "ALL", "ALL")
        assertEquals("Plan one", activity.findViewById<TextView>(R.id.tvTaskIssuedCoursesTitle).text)
        assertEquals(10, activity.list.adapter!!.itemCount)
        val first = activity.list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Course 0", first.findViewById<TextView>(R.id.tvTaskIssuedCourseName).text)

        // A click goes to the task component rather than starting a screen, with the course id
        // inside a JSON string parameter.
        first.performClick()
        val call = RecordingComponent.calls.single()
        assertEquals("biz_task_provide", call.componentName)
        assertEquals("task_click_course_detail_provide", call.actionName)
        assertEquals("c0", JSONObject(call.getParamItemWithNoKey() as String).getString("courseId"))
    }

    @Test
    fun filtersRestartFromPageOneAndLoadMoreAppendsUntilAShortPage() {
        api.reply(rows(10))
        val activity = open()
        // Discards the opening request so the next takeBody sees the request made by the filter.
        api.take()

        api.reply(rows(10))
        // rbSecond sets the status filter to NOT_STUDY and restarts from page 1.
        activity.findViewById<RadioButton>(R.id.rbSecond).performClick()
        idle()
        api.takeBody().assertQuery(1, "NOT_STUDY", "ALL")

        // The second group keeps the status chosen in the first.
        api.reply(rows(10))
        activity.findViewById<RadioButton>(R.id.rbCoursesRequired).performClick()
        idle()
        api.takeBody().assertQuery(1, "NOT_STUDY", "MUST")
        assertEquals(10, activity.list.adapter!!.itemCount)
        // A full page of ten leaves more pages possible.
        assertTrue(!activity.noMoreData())

        // Three rows for page two are fewer than the page size of 10, so after they are appended
        // (10 + 3 = 13) the footer switches to no more data.
        api.reply(rows(3, from = 10))
        activity.findViewById<SmartRefreshLayout>(R.id.refreshTaskIssuedCoursesLayout).autoLoadMore()
        idle()
        api.takeBody().assertQuery(2, "NOT_STUDY", "MUST")
        assertEquals(13, activity.list.adapter!!.itemCount)
        assertTrue(activity.noMoreData())
    }

    @Test
    fun anErrorReplyLeavesTheListEmptyWithTheEmptyView() {
        // Code 2000 marks a failed reply.
        api.reply("null", code = 2000, message = "plan closed")
        val activity = open()

        val adapter = activity.list.adapter!!
        // BRVAH shows the empty view as its only item.
        assertEquals(1, adapter.itemCount)
        val empty = activity.list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.tvTaskEmpty).visibility)
        // The failure also ends paging.
        assertTrue(activity.noMoreData())
    }

    @Test
    fun finishesWithoutAPlanId() {
        api.reply(rows(1))
        // The screen is already finishing once setup returns when the plan id extra is missing.
        assertTrue(open(planId = null).isFinishing)
    }
}
