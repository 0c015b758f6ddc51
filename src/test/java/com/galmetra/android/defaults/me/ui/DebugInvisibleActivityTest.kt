/*
 * Checks the debug screen that lists the network requests the app's client logged into the
 * network_local_log table. open() makes one request that the ApiServer rule answers and one to a
 * port with nothing listening. It waits until both rows are in the database and the list shows
 * them, then returns the screen. The Before step empties the table, so every test starts from zero
 * rows. One test follows a row into its detail dialog, checking its sections, keyword colouring
 * and copying. The other checks that reporting writes the logs to a shared file only when storage
 * permission is granted.
 */
package com.galmetra.android.defaults.me.ui

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.list.getRecyclerView
import com.blankj.utilcode.util.UtilsTransActivity4MainProcess
import com.galmetra.android.defaults.R
import com.galmetra.biz.task.api.TaskApiService
import com.galmetra.lib.base.api.UrlConstant
import com.galmetra.lib.base.dao.AppLocalDatabase
import com.galmetra.lib.base.net.ServiceManager
import com.galmetra.lib.base.utils.ResUtils
import com.galmetra.test.ApiServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class DebugInvisibleActivityTest {

    @get:Rule
    val api = ApiServer()

    private val app get() = RuntimeEnvironment.getApplication()

    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** Runs the main looper until the condition holds, giving background work time to finish. */
    private fun await(condition: () -> Boolean) {
        // Polls up to 200 rounds of 20 ms, about four seconds, before failing. Each round first
        // runs pending main-thread tasks so posted results can land.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("condition not met")
    }

    /**
     * Counts rows straight from the database, independent of what the screen shows.
     */
    private fun logCount() = AppLocalDatabase.getInstance().openHelper.readableDatabase
        .query("SELECT COUNT(*) FROM network_local_log").use { it.moveToFirst(); it.getInt(0) }

    /** An answered request and one to a closed port through the app's client, then the screen. */
    private fun open(): DebugInvisibleActivity {
        api.reply("""{"rows":[],"note":"no error"}""")
        // blockingFirst waits for the answered plan1 request, so it completes before the base URL
        // is switched.
        ServiceManager.getService(TaskApiService::class.java).listPlanCourseInfos(mapOf("studyPlanId" to "plan1")).blockingFirst()
        // Binding port 0 gets a free port, and use closes the socket again. Nothing is left
        // listening there, so the next request cannot connect.
        UrlConstant.BASE_URL = "http://localhost:${ServerSocket(0).use { it.localPort }}/"
        // The plan2 request must throw; it becomes the failed entry in the log.
        assertTrue(runCatching {
            ServiceManager.getService(TaskApiService::class.java).listPlanCourseInfos(mapOf("studyPlanId" to "plan2")).blockingFirst()
        }.isFailure)
        // The test waits until both rows are written before it opens the screen.
        await { logCount() == 2 }
        val activity = Robolectric.buildActivity(DebugInvisibleActivity::class.java).setup().get()
        // The adapter is filled later, so the screen is polled until it holds the two rows.
        await { activity.list.adapter!!.itemCount == 2 }
        return activity
    }

    private val DebugInvisibleActivity.list get() = findViewById<RecyclerView>(R.id.rvDebugNetworkLocalLog)

    private fun DebugInvisibleActivity.row(position: Int) =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.tvDebugNetworkLocalLog)

    /** The colour a character shows in: the last foreground span over it wins, as when drawn. */
    private fun Spanned.colorAt(index: Int) =
        getSpans(index, index + 1, ForegroundColorSpan::class.java).last().foregroundColor

    /**
     * Reads the text of the first item in the primary clip. The double bang fails if nothing has
     * been copied.
     */
    private fun clipboard() = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .primaryClip!!.getItemAt(0).text.toString()

    @Before
    fun clearLogs() {
        // Empties the log table before each test, so open() can wait for exactly two rows.
        AppLocalDatabase.getInstance().openHelper.writableDatabase.delete("network_local_log", null, null)
    }

    @Test
    fun listsTheClientsRequestsAndTheDialogShowsHighlightsAndCopiesThem() {
        val activity = open()
        val url = api.server.url("/studyPlan/listPlanCourseInfos.do").toString()
        val deadUrl = UrlConstant.BASE_URL + "studyPlan/listPlanCourseInfos.do"
        val time = Regex("""Time: \d{4}-\d\d-\d\d \d\d:\d\d:\d\d""")

        // The newest first: the failing request in red, the answered one ("null" error) in gray.
        val failed = activity.row(0)
        val answered = activity.row(1)
        // Row 0 is the failed request because the list shows the newest first. Each row's first
        // line is the method and URL, and its second line is a timestamp in yyyy-MM-dd HH:mm:ss
        // form.
        assertEquals("POST URL: $deadUrl", failed.text.lines()[0])
        assertEquals("POST URL: $url", answered.text.lines()[0])
        assertTrue(time.matches(failed.text.lines()[1]))
        assertTrue(time.matches(answered.text.lines()[1]))
        // A failed request's row is drawn in red_remind; an answered one, whose error text is
        // null, in gray_6.
        assertEquals(ResUtils.getColor(R.color.red_remind), failed.currentTextColor)
        assertEquals(ResUtils.getColor(R.color.gray_6), answered.currentTextColor)

        answered.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        val items = dialog.getRecyclerView()
        // Measuring and laying out the dialog's list by hand creates its view holders, so all six
        // sections can be fetched by position.
        items.measure(0, 0)
        items.layout(0, 0, 1000, 4000)
        val rows = (0 until 6).map { items.findViewHolderForAdapterPosition(it)!!.itemView as ViewGroup }
        // Each section row must hold exactly one TextView, or single() fails.
        val sections = rows.map { row -> (0 until row.childCount).map(row::getChildAt).filterIsInstance<TextView>().single() }
        val texts = sections.map { it.text.toString() }
        // The sections are, in order: a 36-character trace id, method and URL, request headers,
        // request body, response body, and error message. Each is a heading line followed by its
        // value.
        assertTrue(texts[0].matches(Regex("TraceId\n[0-9a-f-]{36}")))
        assertEquals("POST URL\n$url", texts[1])
        assertTrue(texts[2].startsWith("请求头\n"))
        assertEquals("plan1", JSONObject(texts[3].substringAfter("请求体\n")).getString("studyPlanId"))
        val response = JSONObject(texts[4].substringAfter("返回体\n"))
        assertEquals(1001, response.getInt("code"))
        assertEquals("报错信息\nnull", texts[5])

        // Every remind keyword in the response body shows in the remind colour, the rest in gray.
        val body = sections[4].text as Spanned
        val red = ResUtils.getColor(R.color.red_remind)
        // Every character of every match of each keyword pattern must be red. colorAt takes the
        // last span over a character, so a later span of another colour over a keyword would fail
        // this.
        createRemindKeywordList().forEach { keyword ->
            Regex(keyword).findAll(body).forEach { match ->
                match.range.forEach { assertEquals("$keyword at $it", red, body.colorAt(it)) }
            }
        }
        // These words must occur in the body, so the loop above had matches to check instead of
        // passing on none.
        assertTrue(listOf("\"code\"", "\"message\"", "error").all { it in body })
        // Text outside any keyword, such as rows, stays gray_3.
        assertEquals(ResUtils.getColor(R.color.gray_3), body.colorAt(body.indexOf("rows")))

        // Tapping a section copies its whole text, heading included.
        rows[1].performClick()
        assertEquals("POST URL\n$url", clipboard())

        // The positive button copies the full record as JSON, with url, errorMsg and responseBody;
        // the body is nested as a string.
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        val json = JSONObject(clipboard())
        assertEquals(url, json.getString("url"))
        assertEquals("null", json.getString("errorMsg"))
        assertEquals(1001, JSONObject(json.getString("responseBody")).getInt("code"))
    }

    @Test
    fun reportWritesTheLogsToAFileWithThePermissionAndOnlyToastsWithout() {
        // With storage granted up front, reporting goes straight to writing the file.
        shadowOf(app).grantPermissions(*storage)
        val activity = open()
        val report = activity.findViewById<TextView>(com.galmetra.lib.base.R.id.tvBaseTitleRight)
        assertEquals("上报", report.text)

        report.performClick()
        var chooser: Intent? = null
        // The chooser is awaited because it appears only after the file is written. The intent is
        // captured as it is read, because nextStartedActivity removes it.
        await { shadowOf(activity).nextStartedActivity?.also { chooser = it } != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        // The chooser wraps an intent whose EXTRA_STREAM points at the written file. The file is
        // found by its last path segment in the app's external files directory.
        val uri = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        val file = File(activity.getExternalFilesDir(null), uri.lastPathSegment!!)
        val logs = JSONArray(file.readText())
        // Both logged requests are in the file, and entry 1 carries errorMsg null.
        assertEquals(2, logs.length())
        assertEquals("null", logs.getJSONObject(1).getString("errorMsg"))

        shadowOf(app).denyPermissions(*storage)
        report.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // utilcode asks from its own transparent screen; it answers there.
        val asking = Robolectric.buildActivity(UtilsTransActivity4MainProcess::class.java,
            shadowOf(app).nextStartedActivity).setup().get()
        val asked = shadowOf(asking).lastRequestedPermission
        // Every permission the transparent screen asked for is answered as denied.
        asking.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        shadowOf(Looper.getMainLooper()).idle()
        // The denial toast uses a custom view, so its text is read from the message view inside
        // it.
        assertEquals("未获得存储权限，无法上报", ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text.toString())
        // Drains every started activity to confirm that no chooser appeared.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        assertTrue(started.none { it.action == Intent.ACTION_CHOOSER })
    }
}
