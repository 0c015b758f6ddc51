/*
 * Exercises MyCourseActivity's three pages (courses, study plans, self-chosen courses) against a
 * MockWebServer dispatcher that answers every list request with ten rows and records which page
 * sent it. The helpers find each page's fragment by the tag "f" plus its index, the tag
 * FragmentStateAdapter uses for default item ids, and then read its filter group and list. Tests
 * check that the tab indicator follows the pager, that the shared search box and back key drive
 * all pages, and how filters, load-more and row clicks behave.
 */
package com.galmetra.biz.course.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.galmetra.biz.course.R
import com.galmetra.biz.task.ui.TaskStudyPlansDetailActivity
import com.galmetra.lib.base.utils.ResUtils
import com.galmetra.test.ApiServer
import com.galmetra.test.RecordingComponent
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class MyCourseActivityTest {

    @get:Rule
    val api = ApiServer()

    /** Each request: the page it came from (0 courses, 1 study plans, 2 self-chosen) and its body. */
    private val requests = CopyOnWriteArrayList<Pair<Int, JSONObject>>()

    @Before
    fun serve() {
        // Study-plan requests carry pageNo at the top level. Course requests nest it under page
        // and name the list in queryCondition.courseType. The page index comes from those two
        // facts: a non-plans body with courseType SELF_CHOOSE is recorded as 2, and any other
        // course body as 0.
        api.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val body = JSONObject(request.body.readUtf8())
                val plans = request.path == "/studyPlan/listStudyPlans.do"
                val pageNo = if (plans) body.getInt("pageNo") else body.getJSONObject("page").getInt("pageNo")
                val selfChoose = !plans && body.getJSONObject("queryCondition").getString("courseType") == "SELF_CHOOSE"
                requests += (if (plans) 1 else if (selfChoose) 2 else 0) to body
                // Row ids embed the requested page number and the position, so the first row of
                // page 1 is p1-0 for plans and c1-0 for courses, as the click test expects.
                val rows = (0 until 10).joinToString(",") {
                    if (plans) """{"studyPlanId":"p$pageNo-$it","studyPlanName":"Plan $pageNo-$it"}"""
                    else """{"courseId":"c$pageNo-$it","courseName":"Course $pageNo-$it"}"""
                }
                // Every reply is a full page of ten rows, so the pages never see an end of data
                // and load-more keeps asking.
                return MockResponse().setBody("""{"code":1001,"message":"ok","data":{"rows":[$rows]}}""")
            }
        }
    }

    /**
     * Three seconds of main-looper time let queued responses and the adapter updates they post
     * finish.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

    private fun open(): MyCourseActivity =
        Robolectric.buildActivity(MyCourseActivity::class.java).setup().get().also { idle() }

    /**
     * Throws if the fragment for that index has not been created or has no view yet.
     */
    private fun MyCourseActivity.page(index: Int): View = supportFragmentManager.findFragmentByTag("f$index")!!.requireView()

    private fun MyCourseActivity.filterShown(index: Int) = page(index).findViewById<View>(R.id.rgMyCourseFilter).visibility == View.VISIBLE

    private fun MyCourseActivity.list(index: Int) = page(index).findViewById<RecyclerView>(R.id.rvMyCourseList)

    /** The keyword each page's latest request sent, all from page 1. */
    private fun latestKeywords(): List<String> = (0..2).map { index ->
        val body = requests.last { it.first == index }.second
        // Each keyword search must restart from page 1. The plans page keeps pageNo at the top
        // level; the others keep it under page.
        assertEquals(1, if (index == 1) body.getInt("pageNo") else body.getJSONObject("page").getInt("pageNo"))
        body.getString("keyword")
    }

    @Test
    fun indicatorShowsTheThreeTitlesAndFollowsThePager() {
        val activity = open()
        val titles = (0..2).map {
            // The indicator's first child is the navigator, and that navigator's first child is
            // the row of title views, one per tab in pager order.
            val row = (activity.findViewById<MagicIndicator>(R.id.indicatorMyCourseTab).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
            row.getChildAt(it) as SimplePagerTitleView
        }
        assertEquals(listOf("课程", "学习计划", "自选课程"), titles.map { it.text.toString() })
        // The selected title is drawn in the indicator end colour; unselected titles use another
        // colour.
        val selected = ResUtils.getColor(R.color.biz_course_index_indicator_end_color)
        assertEquals(selected, titles[0].currentTextColor)

        // Setting the pager directly must move the highlight to title 2.
        activity.findViewById<ViewPager2>(R.id.viewPagerWithFragment).currentItem = 2
        idle()
        assertEquals(listOf(false, false, true), titles.map { it.currentTextColor == selected })

        // Clicking a title must move the pager and the highlight together.
        titles[1].performClick()
        idle()
        assertEquals(1, activity.findViewById<ViewPager2>(R.id.viewPagerWithFragment).currentItem)
        assertEquals(listOf(false, true, false), titles.map { it.currentTextColor == selected })
    }

    @Test
    fun searchSendsTheKeywordToEveryPageAndCancelOrBackClearsIt() {
        val activity = open()
        val search = activity.findViewById<EditText>(R.id.etMyCourseActivity)
        val cancel = activity.findViewById<TextView>(R.id.tvMyCourseActivityCancel)
        assertEquals(listOf("", "", ""), latestKeywords())

        // Focusing the search shows cancel and the blank overlay and hides the filter row on every
        // page.
        search.requestFocus()
        assertEquals(View.VISIBLE, cancel.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.vSearchBlankView).visibility)
        assertEquals(listOf(false, false, false), (0..2).map { activity.filterShown(it) })

        search.setText("java")
        // The IME search action sends the keyword to all three pages and drops focus, which
        // removes the overlay. Cancel stays visible while a keyword is applied, and the filters
        // stay hidden.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
        assertEquals(listOf("java", "java", "java"), latestKeywords())
        assertFalse(search.hasFocus())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.vSearchBlankView).visibility)
        assertEquals(View.VISIBLE, cancel.visibility)
        assertEquals(listOf(false, false, false), (0..2).map { activity.filterShown(it) })

        // Back while cancel shows clears the search, as cancel does, and stays.
        activity.onBackPressed()
        idle()
        assertEquals("", search.text.toString())
        assertEquals(listOf("", "", ""), latestKeywords())
        assertEquals(View.GONE, cancel.visibility)
        assertEquals(listOf(true, true, true), (0..2).map { activity.filterShown(it) })
        assertFalse(activity.isFinishing)

        // With the search already cleared, back no longer has anything to undo and finishes the
        // activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun filtersReloadFromPageOneLoadMoreAppendsAndRowsHandOn() {
        val activity = open()
        // Page 1 is shown first so its fragment and list exist and hold the first response before
        // rows are clicked.
        activity.findViewById<ViewPager2>(R.id.viewPagerWithFragment).currentItem = 1
        idle()

        // A study plan opens its course list; a course goes to its detail through the task component.
        activity.list(1).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Row 0 of the plans list is p1-0 from the first plans response, and it travels as
        // STUDY_PLAN_ID.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(TaskStudyPlansDetailActivity::class.java.name, started.component!!.className)
        assertEquals("p1-0", started.getStringExtra(TaskStudyPlansDetailActivity.STUDY_PLAN_ID))
        activity.list(0).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // A course row starts no activity itself. It makes a single task component call whose
        // unnamed parameter is a JSON string holding the course id.
        val call = RecordingComponent.calls.single()
        assertEquals("task_click_course_detail_provide", call.actionName)
        assertEquals("c1-0", JSONObject(call.getParamItemWithNoKey() as String).getString("courseId"))

        // Choosing a filter reloads that page from pageNo 1 with the chosen status.
        activity.page(1).findViewById<RadioButton>(R.id.rbMyCourseFilterStudying).performClick()
        idle()
        requests.last().run {
            assertEquals(1, first)
            assertEquals(1, second.getInt("pageNo"))
            assertEquals("STUDYING", second.getString("status"))
        }
        // Load-more keeps the filter and asks for page 2. Its ten rows are appended to the first
        // ten, giving 20.
        activity.page(1).findViewById<SmartRefreshLayout>(R.id.refreshMyCourseLayout).autoLoadMore()
        idle()
        requests.last().run {
            assertEquals(2, second.getInt("pageNo"))
            assertEquals("STUDYING", second.getString("status"))
        }
        assertEquals(20, activity.list(1).adapter!!.itemCount)

        // The self-chosen page sends its filter as queryCondition.studyStatus inside the nested
        // body, unlike the plans page's top-level status.
        activity.page(2).findViewById<RadioButton>(R.id.rbMyCourseFilterCompleted).performClick()
        idle()
        requests.last().run {
            assertEquals(2, first)
            assertEquals(1, second.getJSONObject("page").getInt("pageNo"))
            assertEquals("COMPLETED", second.getJSONObject("queryCondition").getString("studyStatus"))
        }
    }
}

