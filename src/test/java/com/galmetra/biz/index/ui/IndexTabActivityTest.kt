/*
 * Tests IndexTabActivity, which builds a bottom tab bar and one fragment per tab from the tab list
 * saved in GlobalData's app base info, and switches fragments on tab clicks. open seeds the cloud
 * setting's released functions and five tabs, one of them TYPE_NATIVE_TASK, which the bar leaves
 * out. It also answers every request with null data. The tests cover the web tabs' title bar
 * buttons and URLs, the mine tab and fragment reuse, rebuilding after recreation, a start from
 * setting that reloads the tabs from the server, the home plus menu, and the web page's refresh
 * and bridge handler.
 */
package com.galmetra.biz.index.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galmetra.biz.index.R
import com.galmetra.biz.index.mvp.model.bean.IndexTabBean
import com.galmetra.biz.mine.ui.MineIndexFragment
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.api.UrlConstant
import com.galmetra.lib.base.bean.AppBaseInfoBean
import com.galmetra.lib.jsbridge.BridgeWebView
import com.galmetra.test.ApiServer
import com.galmetra.test.RecordingComponent
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IndexTabActivityTest {

    @get:Rule
    val api = ApiServer()

    /**
     * Runs only what is already queued on the main looper, without advancing the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * released is JSON text for the releasedFunctions array. The default empty array leaves every
     * released entry off, which keeps the home plus button hidden.
     */
    private fun open(released: String = "[]"): IndexTabActivity {
        GlobalData.getInstance().saveCloudSetting("""{"releasedFunctions":$released}""")
        GlobalData.getInstance().saveAppBaseInfo(AppBaseInfoBean(indexTabList = listOf(
            IndexTabBean("HOME", "Home", "http://localhost/home"),
            IndexTabBean("TYPE_NATIVE_TASK", "Task"),
            IndexTabBean("RESOURCE", "Resources", "/res/index.html"),
            IndexTabBean("NAVIGATION", "Guide", "http://localhost/nav"),
            IndexTabBean("MINE", "Me")
        )))
        // The mine tab's requests get no data at once.
        api.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody("{\"code\":1001,\"data\":null}")
        }
        val activity = Robolectric.buildActivity(IndexTabActivity::class.java).setup().get()
        idle()
        return activity
    }

    private fun IndexTabActivity.selectTab(index: Int) {
        // Bar children are in display order, so index counts shown tabs only; index 3 is MINE, not
        // NAVIGATION.
        findViewById<LinearLayout>(R.id.llIndexTabBar).getChildAt(index).performClick()
        idle()
    }

    /** The views of the tab's fragment that is shown now. */
    private fun IndexTabActivity.shown() = supportFragmentManager.fragments.single { it.isVisible && it.view != null }

    /**
     * Through shown(), this fails unless exactly one fragment is both visible and has a view,
     * which also proves that the other tabs are hidden.
     */
    private fun IndexTabActivity.shownView(id: Int): View = shown().requireView().findViewById(id)

    /**
     * Gives the resource id Robolectric recorded for the image's drawable, and throws if the view
     * is not an ImageView.
     */
    private fun View.imageRes() = shadowOf((this as ImageView).drawable).createdFromResId

    /**
     * The newest CC call recorded by RecordingComponent, as componentName/actionName.
     */
    private fun lastCall() = RecordingComponent.calls.last().let { it.componentName + "/" + it.actionName }

    @Test
    fun oneTabPerKnownTemplateAndEachWebTabShowsItsTitleAndIcons() {
        val activity = open()
        val bar = activity.findViewById<LinearLayout>(R.id.llIndexTabBar)
        // TYPE_NATIVE_TASK gets no tab, leaving four titles in saved order.
        assertEquals(listOf("Home", "Resources", "Guide", "Me"), (0 until bar.childCount).map {
            bar.getChildAt(it).findViewById<TextView>(R.id.tvIndexTabTitle).text.toString()
        })
        assertTrue(bar.getChildAt(0).isSelected)

        // HOME: scan, and no plus menu while nothing is released.
        assertEquals("Home", (activity.shownView(R.id.tvIndexWebTitle) as TextView).text)
        assertEquals(R.mipmap.biz_index_web_ic_scan, activity.shownView(R.id.ivIndexWebTitleFun1).imageRes())
        assertEquals(View.GONE, activity.shownView(R.id.ivIndexWebTitleFun2).visibility)
        activity.shownView(R.id.ivIndexWebTitleFun1).performClick()
        assertEquals("biz_task_provide/task_click_scan_provide", lastCall())
        // Kept to prove later that the home fragment is only hidden while another tab shows, and
        // that the same instance comes back.
        val home = activity.shown()

        activity.selectTab(1)
        assertEquals("Resources", (activity.shownView(R.id.tvIndexWebTitle) as TextView).text)
        assertEquals(R.drawable.biz_index_ic_search, activity.shownView(R.id.ivIndexWebTitleFun1).imageRes())
        activity.shownView(R.id.ivIndexWebTitleFun1).performClick()
        assertEquals("biz_task_provide/task_click_search_provide", lastCall())
        activity.shownView(R.id.ivIndexWebTitleFun2).performClick()
        assertEquals("biz_discover/discover_action_home_open_other_app_module_all", lastCall())
        val web = activity.shownView(R.id.wvIndexWeb) as BridgeWebView
        // The relative wxIndexUrl is joined to WEB_BASE_URL, and terminal=android is appended as a
        // query parameter.
        assertEquals("${UrlConstant.WEB_BASE_URL}/res/index.html?terminal=android", shadowOf(web).lastLoadedUrl)

        // The Guide web tab shows neither title button.
        activity.selectTab(2)
        assertEquals(View.GONE, activity.shownView(R.id.ivIndexWebTitleFun1).visibility)
        assertEquals(View.GONE, activity.shownView(R.id.ivIndexWebTitleFun2).visibility)

        activity.selectTab(3)
        // Selecting tab 3 shows the mine fragment and hides home.
        assertTrue(activity.shown() is MineIndexFragment)
        assertFalse(home.isVisible)
        activity.selectTab(0)
        assertTrue(activity.shown() === home)
    }

    @Test
    fun aRestoredWindowMakesItsTabsAgainFromTheirArguments() {
        open()
        // A second activity over the same saved data, so the one made by open is left alone.
        val controller = Robolectric.buildActivity(IndexTabActivity::class.java).setup()
        controller.get().selectTab(3)
        // recreate restores the fragment manager. The home title and the mine title must still
        // come out right, so each tab is rebuilt from its fragment arguments.
        controller.recreate()
        idle()
        val activity = controller.get()
        assertEquals("Home", (activity.shownView(R.id.tvIndexWebTitle) as TextView).text)
        activity.selectTab(3)
        assertEquals("Me", (activity.shownView(com.galmetra.biz.mine.R.id.tvMineIndexNormalTitle) as TextView).text)
    }

    @Test
    fun aStartFromSettingBuildsTheServersNewTemplatesAndAnUncheckedTabWithoutIconShowsThePlaceholder() {
        // Only one old tab is saved. The start from setting must replace it with the server's
        // list.
        GlobalData.getInstance().saveAppBaseInfo(AppBaseInfoBean(indexTabList = listOf(IndexTabBean("HOME", "Old"))))
        api.server.dispatcher = object : Dispatcher() {
            // Only loadInfoAfterLogin returns tabs. Its HOME tab turns on click icons and points
            // its checked icon at localhost port 1, where the load fails.
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                if (request.path != "/index/loadInfoAfterLogin.do") "{\"code\":1001,\"data\":null}"
                else """{"code":1001,"data":{"indexTabList":[{"applicationResourceType":"HOME","templateName":"New",
                    "wxIndexUrl":"http://localhost/home","iconClickOnoff":true,"iconCheckedFileUrl":"http://localhost:1/checked.png"},
                    {"applicationResourceType":"NAVIGATION","templateName":"Guide","wxIndexUrl":"http://localhost/nav"}]}}"""
            )
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), IndexTabActivity::class.java).putExtra("FromSetting", true)
        val activity = Robolectric.buildActivity(IndexTabActivity::class.java, intent).setup().get()
        idle()
        val bar = activity.findViewById<LinearLayout>(R.id.llIndexTabBar)
        assertEquals(listOf("New", "Guide"), (0 until bar.childCount).map {
            bar.getChildAt(it).findViewById<TextView>(R.id.tvIndexTabTitle).text.toString()
        })
        // The server's list is also saved back to GlobalData.
        assertEquals("New", GlobalData.getInstance().appBaseInfo.indexTabList!!.first().templateName)

        activity.selectTab(1)
        val homeIcon = bar.getChildAt(0).findViewById<ImageView>(R.id.ivIndexTabIcon)
        // Icon loading finishes outside the main looper, so this waits up to 300 rounds of 10 ms,
        // idling the looper each round, until a drawable is set.
        repeat(300) { if (homeIcon.drawable == null) { Thread.sleep(10); idle() } }
        // The checked icon failed to load and left none; unchecked, the tab shows its placeholder again.
        assertNotNull(homeIcon.drawable)
    }

    @Test
    fun homePlusMenuOffersOnlyTheReleasedEntries() {
        // Only ENABLE_NEW_QA is released, so the plus button shows with just the question entry.
        val activity = open("""["ENABLE_NEW_QA"]""")
        val add = activity.shownView(R.id.ivIndexWebTitleFun2)
        assertEquals(View.VISIBLE, add.visibility)
        add.performClick()
        idle()
        // The plus menu is a popup window. The community and live entries stay hidden because they
        // are not released.
        val popup = shadowOf(activity.application).latestPopupWindow.contentView
        assertEquals(View.GONE, popup.findViewById<View>(R.id.tvIndexAddCommunity).visibility)
        assertEquals(View.GONE, popup.findViewById<View>(R.id.tvIndexAddLive).visibility)
        popup.findViewById<View>(R.id.tvIndexAddQuestion).performClick()
        assertEquals("biz_discover_provide/discover_intent_new_question_provide", lastCall())
    }

    @Test
    fun refreshPageFinishAndTheTemplateResetHandler() {
        val activity = open()
        val web = activity.shownView(R.id.wvIndexWeb) as BridgeWebView
        val page = shadowOf(web)
        // The home index URL is loaded with terminal=android appended, and the loading view shows
        // until the page finishes.
        assertEquals("http://localhost/home?terminal=android", page.lastLoadedUrl)
        assertEquals(View.VISIBLE, web.loadingView.visibility)
        // Robolectric's WebView loads nothing, so the client's onPageFinished is called by hand to
        // hide the loading view.
        page.webViewClient.onPageFinished(web, page.lastLoadedUrl)
        assertEquals(View.GONE, web.loadingView.visibility)

        // On the index URL the refresh reloads; elsewhere it goes back to the index URL.
        activity.shownView(R.id.ivIndexWebTitleRefresh).performClick()
        assertEquals(1, page.reloadInvocations)
        web.loadUrl("http://localhost/other")
        activity.shownView(R.id.ivIndexWebTitleRefresh).performClick()
        // reloadInvocations stays 1: away from the index URL, refresh loads the index URL again
        // instead of reloading.
        assertEquals(1, page.reloadInvocations)
        assertEquals("http://localhost/home?terminal=android", page.lastLoadedUrl)

        // The bridge's JavaScript interface is reached by reflection and sent a message, as page
        // script would, naming the resetHomeTemplateType handler with callback id cb1.
        val native = page.getJavascriptInterface(BridgeWebView.NATIVE_INTERFACE)
        native.javaClass.getMethod("send", String::class.java).apply { isAccessible = true }
            .invoke(native, """{"handlerName":"resetHomeTemplateType","data":null,"callbackId":"cb1"}""")
        idle()
        // The handler restarts IndexTabActivity with FromSetting set and finishes this one, so the
        // new instance reloads its tabs from the server.
        val restart = shadowOf(activity).nextStartedActivity
        assertEquals(IndexTabActivity::class.java.name, restart.component!!.className)
        assertTrue(restart.getBooleanExtra("FromSetting", false))
        assertTrue(activity.isFinishing)
    }
}
