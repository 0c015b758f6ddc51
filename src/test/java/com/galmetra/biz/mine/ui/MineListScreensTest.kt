/*
 * Drives the collections screen and the release-and-reply screen under Robolectric against two
 * backends: the ApiServer rule, which answers requests from a queue and records them, and
 * withBackendStandIn, which supplies its own data. Each step queues a reply, acts on the screen,
 * idles the main looper so the response reaches the adapter, and then checks the recorded request
 * and the visible rows. Row names are read from bound view holders, so only rows that have been
 * laid out are counted.
 */
package com.galmetra.biz.mine.ui

import android.os.Looper
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmetra.biz.mine.R
import com.galmetra.biz.mine.ui.adapter.MineListAdapter
import com.galmetra.test.ApiServer
import com.galmetra.test.withBackendStandIn
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MineListScreensTest {

    @get:Rule
    val api = ApiServer()

    /**
     * Advances the main looper's clock by one second and runs whatever falls due, so work posted
     * after a response has run before the checks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Takes the name text from each position that has a bound view holder; mapNotNull drops
     * positions without one, so only laid-out rows are listed.
     */
    private fun RecyclerView.names() = (0 until adapter!!.itemCount).mapNotNull {
        findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.tvMineListItemName)?.text?.toString()
    }

    @Test
    fun collectionsLoadPerTabAndCancelRemovesTheRow() {
        // Two courses answer the first request the screen makes when it opens.
        api.reply("""[{"courseId":"c1","courseName":"Kotlin"},{"courseId":"c2","courseName":"Java"}]""")
        val activity = Robolectric.buildActivity(MineCollectionsIndexActivity::class.java).setup().get()
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.rvMineList)
        // The opening request is the course collection search, so the screen starts on the course
        // tab.
        assertEquals("/collection/searchMyCollectionCourse.do", api.take().path)
        assertEquals(listOf("Kotlin", "Java"), list.names())

        // A null payload with the default success code stands for a successful cancel.
        api.reply("null")
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvMineListItemCancel).performClick()
        idle()
        val cancel = api.take()
        assertEquals("/collection/cancelCollectionCourse.do", cancel.path)
        // The cancel body carries the row's id inside a courseIds array, here c1 from the first
        // row.
        assertEquals("c1", JSONObject(cancel.body.readUtf8()).getJSONArray("courseIds").getString(0))
        assertEquals(listOf("Java"), list.names())

        api.reply("""[{"videoId":"v1","videoName":"Clip"}]""")
        // The fourth child of the tab group switches to the video list, which asks for page 1
        // again.
        activity.findViewById<RadioGroup>(R.id.rgMineListTabs).getChildAt(3).performClick()
        idle()
        assertEquals(1, api.takeBody().getInt("pageNo"))
        assertEquals(listOf("Clip"), list.names())

        // Code 2000 marks a failed call, so the cancel below must leave the row in place.
        api.reply("null", code = 2000, message = "gone")
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvMineListItemCancel).performClick()
        idle()
        // A video cancel sends videoIds as the body's first key in place of courseIds.
        assertEquals("videoIds", JSONObject(api.take().body.readUtf8()).keys().next())
        assertEquals(listOf("Clip"), list.names())
    }

    @Test
    fun listsFromTheBackendPageOnLoadMoreAndKeepPostsApartFromReplies() = withBackendStandIn {
        val collections = Robolectric.buildActivity(MineCollectionsIndexActivity::class.java).setup().get()
        idle()
        val courses = collections.findViewById<RecyclerView>(R.id.rvMineList).adapter as MineListAdapter
        assertEquals(10, courses.data.size)
        // Triggers the adapter's load-more as a scroll to the end would; 11 distinct ids equal to
        // 11 rows shows the new page repeats none of the first.
        courses.loadMoreModule.loadMoreToLoading()
        idle()
        assertEquals(11, courses.data.map { it.id }.distinct().size)
        assertEquals(11, courses.data.size)

        val activity = Robolectric.buildActivity(MineReleaseAndReplyActivity::class.java).setup().get()
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.rvMineList)
        assertEquals(listOf("新员工培训的课程在哪里看？"), list.names())
        // The second tab swaps posts for replies, so a different single row shows.
        activity.findViewById<RadioGroup>(R.id.rgMineListTabs).getChildAt(1).performClick()
        idle()
        assertEquals(listOf("在“我的课程”里可以找到。"), list.names())
    }
}
