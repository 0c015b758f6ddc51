/*
 * Robolectric tests check the mine tab fragment inside IndexTabActivity: which modules it lists,
 * how its header shows user data, statistics, corp groups and the notice badge, how sign-in works,
 * and where each module row leads. serve installs a dispatcher that answers from the routes map
 * and records each path, and store writes the cloud setting, app base info and user info to
 * GlobalData. Each test fills routes and calls store first. Then open builds the activity and
 * idles the looper, so the fragment's requests are answered before any assertion. The tall screen
 * qualifier leaves room for the list rows that a test looks up by adapter position to be laid out.
 */
package com.galmetra.biz.mine.ui

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmetra.biz.index.mvp.model.bean.IndexTabBean
import com.galmetra.biz.index.ui.IndexTabActivity
import com.galmetra.biz.mine.R
import com.galmetra.biz.mine.mvp.model.bean.GroupBean
import com.galmetra.biz.mine.mvp.model.bean.UserStatisticsBean
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.bean.AppBaseInfoBean
import com.galmetra.lib.base.bean.MobileCategoryAppBean
import com.galmetra.lib.base.bean.UserInfoBean
import com.galmetra.lib.base.utils.TbcSPUtils
import com.galmetra.test.ApiServer
import com.galmetra.test.RecordingComponent
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import q.rorbin.badgeview.QBadgeView
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class MineIndexFragmentTest {

    @get:Rule
    val api = ApiServer()

    /** Path -> data of the answer; a path not listed answers with no data (a failed request). */
    private val routes = mutableMapOf<String, String>()
    /**
     * Every requested path in arrival order, used to check whether a request was sent and how
     * often.
     */
    private val paths = mutableListOf<String>()

    /**
     * Must run before the activity is built, since the fragment sends requests as it starts.
     */
    private fun serve() {
        api.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // RecordedRequest paths start with a slash, so /user/get.do is stored and looked
                // up as user/get.do.
                val path = request.path!!.removePrefix("/")
                paths += path
                // Every answer has code 1001; a path missing from routes gets data null, giving
                // {"code":1001,"message":"ok","data":null}.
                return MockResponse().setBody("""{"code":1001,"message":"ok","data":${routes[path] ?: "null"}}""")
            }
        }
    }

    /**
     * Advances the main looper clock by one second and runs the tasks that fall due in that time,
     * including delayed ones.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Labels become the resource data of a single MINE tab whose title is Me, which is the title
     * the header test expects.
     */
    private fun store(cloud: String, labels: List<IndexTabBean.LabelBean>? = null, ignoreNoticeCenter: Boolean = false) {
        GlobalData.getInstance().saveCloudSetting(cloud)
        GlobalData.getInstance().saveAppBaseInfo(AppBaseInfoBean(ignoreNoticeCenter = ignoreNoticeCenter,
            indexTabList = listOf(IndexTabBean("MINE", "Me", resourceData = labels))))
        GlobalData.getInstance().userInfo = UserInfoBean(userId = "u1", corpCode = "c1")
    }

    /**
     * single() fails unless the activity holds exactly one MineIndexFragment.
     */
    private fun open(): Pair<IndexTabActivity, MineIndexFragment> {
        serve()
        val activity = Robolectric.buildActivity(IndexTabActivity::class.java).setup().get()
        idle()
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<MineIndexFragment>().single()
    }

    private fun IndexTabActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun IndexTabActivity.visibility(id: Int) = findViewById<View>(id).visibility
    /**
     * Formats the last recorded component call as component/action for comparison.
     */
    private fun lastCall() = RecordingComponent.calls.last().let { it.componentName + "/" + it.actionName }

    @Test
    fun defaultModulesAreFilteredByTheReleaseRules() {
        // Builds the fragment directly with the given labels and reads the module types it keeps
        // in data, without starting any screen.
        fun types(labels: ArrayList<MineIndexFragment.LabelBean> = arrayListOf()) =
            MineIndexFragment(labels, null).data.map { it.moduleType }
        GlobalData.getInstance().saveCloudSetting("""{"releasedFunctions":["ONLINE_SERVICE","TBC_COIN"]}""")
        GlobalData.getInstance().saveAllCategoryMobileAppList(listOf(MobileCategoryAppBean("els_mobile_my_course")))
        TbcSPUtils.getSP().put("language", "zh")
        // With ONLINE_SERVICE and TBC_COIN released, one category app and Chinese as the language,
        // eight modules are listed.
        assertEquals(listOf("module_course", "module_record", "module_cm", "module_collect", "module_offline_download",
            "module_publish_reply", "module_newbie_task", "module_cos"), types())

        // English hides online service even when it is released.
        TbcSPUtils.getSP().put("language", "en")
        GlobalData.getInstance().saveAllCategoryMobileAppList(emptyList())
        GlobalData.getInstance().saveCloudSetting("""{"releasedFunctions":["ONLINE_SERVICE"]}""")
        // Dropping TBC_COIN and the category app and switching to English leaves five modules:
        // module_course, module_newbie_task and module_cos disappear.
        assertEquals(listOf("module_record", "module_cm", "module_collect", "module_offline_download",
            "module_publish_reply"), types())

        val given = arrayListOf("module_language", "module_my_purchase", "module_imall")
            .mapTo(ArrayList()) { MineIndexFragment.LabelBean(it) }
        // When labels are given, only those are filtered, and under this setting module_imall is
        // the only one of the three that remains.
        assertEquals(listOf("module_imall"), types(given))
    }

    @Test
    fun headerShowsUserInfoStatisticsGroupsAndTheNoticeBadge() {
        // enableCreditLevel and the creditName and coinName values feed the header; sign is
        // absent, so no sign-in query is expected.
        store("""{"enableCreditLevel":true,"creditName":"Points","coinName":"Gold","releasedFunctions":["TBC_COIN"]}""")
        routes["user/get.do"] = """{"userId":"u1","userName":"Ann","organizeName":"Sales","corpCode":"c1"}"""
        routes["user/getUserStatisticsInfo.do"] =
            """{"levelNumber":3,"studyScore":12.34,"finishPeriod":5,"creditCanUse":7.26,"creditTotal":100,"coinAmount":42}"""
        routes["user/groupSsoList.do"] = """[{"corpCode":"c0","corpName":"Zero"},{"corpCode":"c1","corpName":"One"}]"""
        routes["nc/countUnreadAppNotice.do"] = """{"totalCount":3,"msgCount":9}"""
        val (activity, fragment) = open()

        assertEquals("Me", activity.text(R.id.tvMineIndexNormalTitle))
        assertEquals("Ann", activity.text(R.id.tvMineIndexUserName))
        assertEquals("Sales", activity.text(R.id.tvMineIndexOrganize))
        assertEquals("Lv.3", activity.text(R.id.tvMineIndexLevel))
        // Numbers are shown with one decimal: 12.34 becomes 12.3, 5 becomes 5.0 and 7.26 becomes
        // 7.3.
        assertEquals("12.3", activity.text(R.id.tvMineIndexCredits))
        assertEquals("5.0", activity.text(R.id.tvMineIndexFinishPeriod))
        assertEquals(View.GONE, activity.visibility(R.id.llMineIndexLearnPeriod))
        assertEquals("7.3", activity.text(R.id.tvMineIndexAvailableIntegral))
        assertEquals("可用Points", activity.text(R.id.tvMineIndexUsableCredit))
        assertEquals("累计Points", activity.text(R.id.tvMineIndexTotalCredit))
        assertEquals("42", activity.text(R.id.tvMineIndexTbcCoin))
        assertEquals("Gold", activity.text(R.id.tvMineIndexTbcCoinName))
        assertTrue("sign-in off: no query", "sign/userHaveSign.do" !in paths)
        // The badge is found as the second child of the notice icon's parent; after the answer
        // with totalCount 3 and msgCount 9, its number is -1.
        val badge = activity.findViewById<View>(R.id.ivMineIndexMsgNotice).let { (it.parent as android.view.ViewGroup).getChildAt(1) as QBadgeView }
        assertEquals(-1, badge.getBadgeNumber())

        // The switcher names the user's corp; choosing another corp hands it to the mine module.
        assertEquals(View.GONE, activity.visibility(R.id.tvMineIndexNormalTitle))
        // The switcher shows the name of the group whose corp code matches the user's c1, and the
        // plain title is hidden.
        assertEquals("One", activity.text(R.id.tvMineIndexGroupName))
        activity.findViewById<View>(R.id.tvMineIndexGroupName).performClick()
        idle()
        val popup = shadowOf(activity.application).latestPopupWindow
        // Row 0 is corp c0, so choosing it sends c0 as corpCode to the switch-group action.
        popup.contentView.findViewById<RecyclerView>(R.id.rvMineGroup).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        assertEquals("biz_mine_provide/mine_switch_group_provide", lastCall())
        assertEquals("c0", RecordingComponent.calls.last().getParamItem("corpCode"))

        // Level -1, a coin that is not released and missing fields hide their parts.
        GlobalData.getInstance().saveCloudSetting("""{"enableCreditLevel":true}""")
        // Level -1, a coin amount while TBC_COIN is not released, and missing credit fields hide
        // the level, coin, credit and total-credit parts.
        fragment.getUserStatisticsInfoResult(UserStatisticsBean(levelNumber = -1, coinAmount = 5))
        listOf(R.id.tvMineIndexLevel, R.id.llMineIndexTbcCoin, R.id.llMineIndexCredits, R.id.llMineIndexTotalIntegral)
            .forEach { assertEquals(View.GONE, activity.visibility(it)) }

        // With a zero total the badge is hidden even though msgCount is 4; once ignoreNoticeCenter
        // is stored, the message count 4 is shown instead.
        fragment.getUnreadAppNoticeCountResult(0, 4)
        assertEquals(View.GONE, badge.visibility)
        store("{}", ignoreNoticeCenter = true)
        fragment.getUnreadAppNoticeCountResult(0, 4)
        assertEquals("4", badge.badgeText)

        // No group of the user's corp: no switcher.
        fragment.getGroupSsoListResult(listOf(GroupBean("c5", "Five")))
        // groupPopup is private, so reflection resets it to null; a later result without the
        // user's corp must leave it null, meaning no popup is built.
        val field = MineIndexFragment::class.java.getDeclaredField("groupPopup").apply { isAccessible = true }
        field.set(fragment, null)
        fragment.getGroupSsoListResult(listOf(GroupBean("c5", "Five")))
        assertNull(field.get(fragment))
        // A null group list brings back the plain title.
        fragment.getGroupSsoListResult(null)
        assertEquals(View.VISIBLE, activity.visibility(R.id.tvMineIndexNormalTitle))
    }

    @Test
    fun signInShowsThePopupAndASecondTapOpensTheDetails() {
        // With sign enabled in the cloud setting and userHaveSign answering false, the button is
        // visible in its unsigned state.
        store("""{"sign":true,"creditName":"Points"}""")
        routes["sign/userHaveSign.do"] = "false"
        routes["sign/saveSign.do"] = """{"haveSign":false,"continuousDays":4,"obtainCredit":2}"""
        val (activity, _) = open()
        val button = activity.findViewById<Button>(R.id.btnMineIndexSignIn)
        assertEquals(View.VISIBLE, button.visibility)
        assertEquals("签到", button.text)

        button.performClick()
        idle()
        val popup = shadowOf(activity.application).latestPopupWindow
        // The popup shows continuousDays 4, and obtainCredit 2 formatted as +2.0 followed by the
        // credit name.
        assertEquals("已连续签到4天", popup.contentView.findViewById<TextView>(R.id.tvMineSignInDays).text)
        assertEquals("+2.0 Points", popup.contentView.findViewById<TextView>(R.id.tvMineSignInCredit).text)
        assertEquals("已签到", button.text)
        assertTrue(button.isSelected)

        // Once signed, a second tap goes to the notice action and does not send saveSign again,
        // leaving exactly one such request.
        button.performClick()
        assertEquals("biz_mine_provide/mine_click_notice_provide", lastCall())
        assertEquals(1, paths.count { it == "sign/saveSign.do" })
    }

    @Test
    fun eachModuleOpensWhatItsBranchNamesAndTheStatisticsTipListsItsHeadings() {
        val types = listOf("module_newbie_task", "module_record", "module_cm", "module_cos", "module_collect",
            "module_offline_download", "module_imall", "module_my_purchase", "module_publish_reply")
        store("""{"releasedFunctions":["TBC_COIN","ONLINE_SERVICE","WELFARE","LEARNING_FILE"]}""",
            types.map { IndexTabBean.LabelBean(it, name = if (it == "module_cm") "" else "n_$it") })
        TbcSPUtils.getSP().put("language", "zh")
        // The answer is a JSON string holding a percent-encoded link; the module_cos assertion
        // shows that it is decoded before use.
        routes["cs/getAdaptedLink.do"] = "\"https%3A%2F%2Fhelp.example%2Fchat\""
        // A statistics answer with only allTime 0, yet the tip checked at the end must still
        // contain no null text.
        routes["user/getUserStatisticsInfo.do"] = """{"allTime":0}"""
        val (activity, _) = open()
        val app = shadowOf(activity.application)
        fun click(type: String) {
            val list = activity.findViewById<RecyclerView>(R.id.rvBizMineIndexFragment)
            // Position 0 is the header.
            list.findViewHolderForAdapterPosition(types.indexOf(type) + 1)!!.itemView.performClick()
        // Idled twice, advancing two seconds of looper time before the next check.
        idle()
            idle()
        }
        // Each call consumes the next started activity, so it must directly follow the click that
        // opened a web page.
        fun webTitle() = app.nextStartedActivity.getBundleExtra("web_intent_data")!!.let {
            it.getString("web_intent_data_title") + " " + it.getString("web_intent_data_url")
        }

        click("module_newbie_task")
        assertEquals("biz_mine_provide/mine_click_novice_task_provide", lastCall())
        click("module_record")
        assertTrue(webTitle().startsWith("n_module_record http"))
        // Once the cloud setting lists no functions, the same record row calls the learning-files
        // action instead of opening a web page.
        GlobalData.getInstance().saveCloudSetting("{}")
        click("module_record")
        assertEquals("biz_mine_provide/mine_click_learning_files_provide", lastCall())
        click("module_cm")
        assertTrue(webTitle().startsWith("认证记录 http"))
        click("module_cos")
        assertEquals("n_module_cos https://help.example/chat", webTitle())
        click("module_collect")
        // The collection and publish-reply rows start activities directly instead of going through
        // a component call.
        assertEquals(MineCollectionsIndexActivity::class.java.name, app.nextStartedActivity.component!!.className)
        click("module_offline_download")
        assertEquals("biz_mine_provide/mine_click_offline_download_provide", lastCall())
        click("module_imall")
        assertTrue(webTitle().startsWith("n_module_imall http"))
        click("module_my_purchase")
        assertEquals("biz_mine_provide/mine_click_my_purchases_provide", lastCall())
        click("module_publish_reply")
        assertEquals(MineReleaseAndReplyActivity::class.java.name, app.nextStartedActivity.component!!.className)

        activity.findViewById<View>(R.id.llMineIndexStatisticsLayout).performClick()
        idle()
        val tip = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        // Each heading must be followed by a line break in the tip text.
        listOf("统计周期", "学分", "完成学时", "学习时长", "可用积分", "累计积分", "等级").forEach { assertTrue(it, tip.contains(it + "\n")) }
        assertFalse(tip.contains("null"))
    }
}
