/*
 * Drives LoginActivity against LoginRoutes' path-keyed server answers. open passes a
 * LoginIntentBean extra and idles the looper. login types a name and password, taps the button and
 * idles again. next reads the next started activity, and calls filters the CC calls captured by
 * RecordingComponent. Shared preferences and the fast-click guard are reset before each test, so
 * no saved login or recent tap carries over. The tests cover the launcher's choice of saved login,
 * form checks, a good login with an ad and a remembered password, the server result branches,
 * offline login, automatic logins, the ipconfig debug screen, back, and the privacy link.
 */
package com.galmetra.biz.login.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.widget.CheckBox
import android.widget.TextView
import com.galmetra.android.defaults.LauncherActivity
import com.galmetra.biz.index.ui.IndexTabActivity
import com.galmetra.biz.login.LoginRoutes
import com.galmetra.biz.login.R
import com.galmetra.biz.login.className
import com.galmetra.biz.login.clearToasts
import com.galmetra.biz.login.fail
import com.galmetra.biz.login.forgetLastClick
import com.galmetra.biz.login.idle
import com.galmetra.biz.login.lastToast
import com.galmetra.biz.login.mvp.model.bean.LoginIntentBean
import com.galmetra.biz.login.mvp.model.bean.WxLoginUserInfo
import com.galmetra.biz.login.ok
import com.galmetra.biz.login.type
import com.galmetra.biz.login.utils.AutoLoginUtil
import com.galmetra.biz.login.visible
import com.galmetra.biz.login.widget.LoginEditText
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.bean.UserInfoBean
import com.galmetra.lib.base.utils.TbcAESUtil
import com.galmetra.lib.base.utils.TbcSPUtils
import com.galmetra.test.ApiServer
import com.galmetra.test.RecordingComponent
import com.galmetra.test.withBackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    @get:Rule
    val api = ApiServer()

    /**
     * Lazy, so the router is built against the rule's running server, and only once per test.
     */
    private val routes by lazy { LoginRoutes(api) }
    private val app get() = RuntimeEnvironment.getApplication()

    private fun open(bean: LoginIntentBean = LoginIntentBean()): LoginActivity {
        // Touching answers creates the lazy router, so its dispatcher is installed before the
        // activity sends its first request.
        routes.answers
        val intent = Intent(app, LoginActivity::class.java).putExtra("login_intent_login_data", bean)
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get().also { idle() }
    }

    @Before
    fun clearState() {
        TbcSPUtils.getSP().clear()
        // Without this, a tap time left by an earlier test could make the first tap here count as
        // a repeat and be ignored.
        forgetLastClick()
    }

    private fun LoginActivity.field(id: Int) = findViewById<LoginEditText>(id)

    private fun LoginActivity.login(name: String, password: String) {
        field(R.id.leLoginName).type(name)
        field(R.id.leLoginPassword).type(password)
        findViewById<TextView>(R.id.btnLogin).performClick()
        idle()
    }

    /**
     * Each call takes the next intent from Robolectric's queue, so a second call returns the one
     * after it, or null.
     */
    private fun LoginActivity.next() = shadowOf(this).nextStartedActivity

    private fun calls(action: String) = RecordingComponent.calls.filter { it.actionName == action }

    @Test
    fun theLauncherOpensTheLoginThatWasSavedLast() {
        // The launcher forwards a LoginIntentBean to the activity it starts, and its type shows
        // which saved login it chose.
        fun launched() = shadowOf(Robolectric.buildActivity(LauncherActivity::class.java).setup().get()).nextStartedActivity
            .getParcelableExtra<LoginIntentBean>("login_intent_login_data")!!
        assertEquals(LoginIntentBean.Type.NORMAL, launched().type)

        // The password is saved for the user in GlobalData at the moment of saving.
        GlobalData.getInstance().userInfo = UserInfoBean("u1", "Alice", "alice", "dfpv")
        AutoLoginUtil.savePasswordAutoLoginInfo("secret")
        // Another user signing in by SMS code after that does not get Alice's password.
        GlobalData.getInstance().userInfo = UserInfoBean("u2", "Bob", "bob", "acme")
        launched().run {
            assertEquals(LoginIntentBean.Type.AUTO_NORMAL, type)
            // The saved login still names Alice's corp, login name and password.
            assertEquals(listOf("dfpv", "alice", "secret"), listOf(corpCode, loginName, password))
        }
        AutoLoginUtil.saveWxAutoLoginInfo(WxLoginUserInfo("o1", "un1", "nick", "head"))
        // The WeChat login saved afterwards takes over, carrying its unionId.
        launched().run { assertEquals(LoginIntentBean.Type.AUTO_WX to "un1", type to unionId) }
        // Against the backend, a WeChat user that no account is related to ends on the bind screen.
        withBackendStandIn { assertEquals(LoginWxBindActivity::class.java.name, open(launched()).next().className()) }
    }

    @Test
    fun theFormToastsTheFirstBlankFieldAndFindsNoCaptchaMissingUntilShown() {
        val activity = open()
        // The manual form shows, and the corp field starts as dfpv.
        assertTrue(activity.findViewById<android.view.View>(R.id.manualLoginLayout).visible())
        assertEquals("dfpv", activity.field(R.id.leLoginCorp).text)
        // Tapping with every field blank toasts about the name first; a blank password is reported
        // only once a name is typed.
        activity.findViewById<TextView>(R.id.btnLogin).performClick()
        idle()
        assertEquals("请输入用户名", lastToast())
        activity.login("alice", "")
        assertEquals("请输入密码", lastToast())
        assertTrue(activity.findViewById<TextView>(R.id.btnLogin).isEnabled)
        // Neither blank form sent a request, and the button stays usable.
        assertTrue(routes.paths().isEmpty())
    }

    @Test
    fun aGoodLoginKeepsTheSessionShowsTheAdAndRemembersThePassword() {
        // The ad row's image URL points back at the same server, so the image request is also
        // answered.
        routes.answers["tam/listEnabledInfoByType.do"] =
            ok("""[{"imagePath":"${api.server.url("/img")}","subFileName2":"ad.jpg","linkUrl":"http://x/ad","linkTitle":"Ad"}]""")
        val activity = open()
        activity.findViewById<CheckBox>(R.id.cbLoginRememberPw).isChecked = true
        activity.login("alice", "secret")

        val sent = routes.body("user/loginV4.do")
        assertEquals("alice" to "dfpv", sent.getString("loginName") to sent.getString("corpCode"))
        // The password is sent AES-encoded as the typed password, then #, digits and a closing #.
        assertTrue(TbcAESUtil.decode(sent.getString("password")).matches(Regex("secret#\\d+#")))
        assertEquals("password", sent.getString("loginType"))
        val sp = TbcSPUtils.getSP()
        // The session id and secret key from the login reply are stored under SESSIONID and
        // SECRETKEY.
        assertEquals(listOf("s1", "k1"), listOf(sp.getString("SESSIONID"), sp.getString("SECRETKEY")))
        assertEquals("u1", GlobalData.getInstance().userInfo!!.userId)
        assertEquals("https", GlobalData.getInstance().appBaseInfo.h5Protocol)
        assertTrue(GlobalData.getInstance().cloudSetting.sign)
        assertEquals("u1", routes.body("index/loadInfoAfterLogin.do").getString("userId"))
        // The push agent is initialised exactly once per login.
        assertEquals(1, calls("login_intent_init_push_agent").size)

        assertTrue(activity.findViewById<android.view.View>(R.id.adLoginLayout).visible())
        activity.findViewById<TextView>(R.id.tvLoginAdSkip).performClick()
        // Skipping the ad goes straight to the index screen.
        assertEquals(IndexTabActivity::class.java.name, activity.next().className())
        idle(4)
        // After four more seconds nothing else has started, so the ad's timer does not open the
        // index a second time.
        assertNull(activity.next())

        // A fresh open fills in the remembered name and password and keeps the box checked.
        val again = open()
        assertEquals("alice", again.field(R.id.leLoginName).text)
        assertEquals("secret", again.field(R.id.leLoginPassword).text)
        assertTrue(again.findViewById<CheckBox>(R.id.cbLoginRememberPw).isChecked)

        // An advertise bean opens the ad screen directly, which moves on to the index once after
        // three seconds.
        val ad = open(LoginIntentBean.createAdvertiseBean("http://x/ad.jpg", "", ""))
        idle(3)
        assertEquals(IndexTabActivity::class.java.name, ad.next().className())
        assertNull(ad.next())
    }

    @Test
    fun loginResultsTakeTheirBranches() {
        val activity = open()
        activity.login("alice", "secret")
        assertEquals(IndexTabActivity::class.java.name, activity.next().className())

        // A login answered without a result still goes on; a failed device registration is dropped.
        routes.answers["user/loginV4.do"] = ok("null")
        // A failed device registration does not stop the login.
        routes.answers["mobile/registerMobileAppRel.do"] = fail(500, "down")
        val noResult = open()
        noResult.login("alice", "secret")
        assertEquals(IndexTabActivity::class.java.name, noResult.next().className())

        // Mode SPEEDING hands off to the override action.
        routes.answers["user/loginV4.do"] = ok("""{"sessionId":"s1","secretKey":"k1","mode":"SPEEDING"}""")
        open().login("alice", "secret")
        assertEquals(1, calls("login_intent_override").size)

        // Code 20001 passes the login name and password to the modify-password action.
        routes.answers["user/loginV4.do"] = fail(20001, "请修改密码")
        open().login("alice", "secret")
        calls("login_intent_modify_password").single().run {
            assertEquals("alice", getParamItem("data_name_modify_pwd_login_name"))
            assertEquals("secret", getParamItem("data_name_modify_pwd_password"))
        }

        // Code 20002 shows a dialog.
        routes.answers["user/loginV4.do"] = fail(20002, "设备绑定")
        open().login("alice", "secret")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // Code 2002 with an encoded verifyCode shows the server message, reveals the verify field
        // and keeps the button usable.
        routes.answers["user/loginV4.do"] = fail(2002, "密码错误", TbcAESUtil.encode("AB12"))
        clearToasts()
        val failed = open()
        failed.login("alice", "wrong")
        assertEquals("密码错误", lastToast())
        assertTrue(failed.field(R.id.leLoginVerify).visible())
        assertTrue(failed.findViewById<TextView>(R.id.btnLogin).isEnabled)
        // A second try with the verify field still empty toasts about the missing code.
        failed.login("alice", "wrong")
        assertEquals("请输入验证码", lastToast())

        routes.answers["user/refreshValidateCodeNew.do"] = ok("\"${TbcAESUtil.encode("CD34")}\"")
        (failed.field(R.id.leLoginVerify).getChildAt(1)).performClick()
        idle()
        // The refresh sends an accessLoginId of 36 characters, the length of a hyphenated UUID
        // string.
        assertEquals(routes.body("user/refreshValidateCodeNew.do").getString("accessLoginId").length, 36)
        // A failed refresh is dropped (the rule fails on an error that nothing handles).
        routes.answers["user/refreshValidateCodeNew.do"] = fail(500, "down")
        (failed.field(R.id.leLoginVerify).getChildAt(1)).performClick()
        idle()
    }

    @Test
    fun withoutNetworkOnlyTheCachedAccountLogsInOffline() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network from here on.
        shadowOf(cm).setActiveNetworkInfo(null)
        open().login("alice", "secret")
        assertEquals("首次登录或更换账号需要联网", lastToast())

        // A cached user with an encoded password; offline login compares the typed account against
        // it.
        GlobalData.getInstance().userInfo = UserInfoBean("u1", "Alice", "alice", "dfpv", TbcAESUtil.encode("secret"))
        open().login("bob", "secret")
        // A login name other than the cached one still needs the network.
        assertEquals("首次登录或更换账号需要联网", lastToast())
        open().login("alice", "other")
        assertEquals("密码与上次登录不一致", lastToast())
        val activity = open()
        activity.login("alice", "secret")
        // A matching offline login sends nothing and asks for confirmation in a popup before the
        // offline action runs.
        assertTrue(routes.paths().isEmpty())
        assertTrue(activity.findViewById<TextView>(R.id.btnLogin).isEnabled)
        shadowOf(app).latestPopupWindow.contentView.findViewById<TextView>(R.id.tvOfflineLoginConfirm).performClick()
        assertEquals(1, calls("login_intent_offline").size)
    }

    @Test
    fun automaticLoginsFromIntentData() {
        // AUTO_NORMAL shows the auto-login layout and logs in with the given name without any
        // typing.
        val normal = open(LoginIntentBean(LoginIntentBean.Type.AUTO_NORMAL, "dfpv", "alice", "secret"))
        assertTrue(normal.findViewById<android.view.View>(R.id.autoLoginLayout).visible())
        assertEquals("alice", routes.body("user/loginV4.do").getString("loginName"))
        assertEquals(IndexTabActivity::class.java.name, normal.next().className())

        // An AUTO_PHONE_CODE login sends loginType autoByPhoneCode together with the phone and its
        // code.
        val phone = open(LoginIntentBean(LoginIntentBean.Type.AUTO_PHONE_CODE, "dfpv", phone = "13800000000", phoneValidateCode = "t1"))
        routes.body("user/loginV4.do").run {
            assertEquals(listOf("autoByPhoneCode", "13800000000", "t1"), listOf(getString("loginType"), getString("phone"), getString("phoneValidateCode")))
        }
        assertEquals(IndexTabActivity::class.java.name, phone.next().className())

        // SSO goes through user/sso.do, sends the timestamp, and stores that reply's session.
        routes.answers["user/sso.do"] = ok("""{"sessionId":"s2","secretKey":"k2"}""")
        val sso = open(LoginIntentBean(LoginIntentBean.Type.AUTO_SSO, "dfpv", "alice", sign = "sig", timestamp = 42L))
        assertEquals(42L, routes.body("user/sso.do").getLong("timestamp"))
        assertEquals("s2", TbcSPUtils.getSP().getString("SESSIONID"))
        assertEquals(IndexTabActivity::class.java.name, sso.next().className())

        // A NOT_RELATED WeChat reply opens the bind screen with the user info as a string extra,
        // and brings back the manual form.
        routes.answers["weixin/thirdPartyWxLoginV2.do"] = ok("""{"statusOrSessionId":"NOT_RELATED"}""")
        val wx = open(LoginIntentBean(LoginIntentBean.Type.AUTO_WX, openId = "o1", unionId = "un1"))
        assertEquals("un1", routes.body("weixin/thirdPartyWxLoginV2.do").getString("unionId"))
        val bind = wx.next()
        assertEquals(LoginWxBindActivity::class.java.name, bind.className())
        assertTrue(bind.getStringExtra("data_name_login_wx_user_info")!!.contains("un1"))
        assertTrue(wx.findViewById<android.view.View>(R.id.manualLoginLayout).visible())
    }

    @Test
    fun ipconfigBackAndThePrivacyLink() {
        GlobalData.getInstance().userInfo = UserInfoBean("u1", "Alice", "alice", "dfpv")
        DebugEnvActivity.saveHistoryAccount("dfpv", "bob", "pw")
        val activity = open()
        // Typing ipconfig in the name field alone opens DebugEnvActivity, with no button tap.
        activity.field(R.id.leLoginName).type("ipconfig")
        val env = activity.next()
        assertEquals(DebugEnvActivity::class.java.name, env.className())
        val debug = Robolectric.buildActivity(DebugEnvActivity::class.java, env).setup().get()
        debug.findViewById<android.widget.ListView>(R.id.lvDebugEnvAccounts).run {
            // The ListView has no child views to click until it is measured and laid out.
            measure(0, 0); layout(0, 0, 480, 800)
            performItemClick(getChildAt(0), 0, 0)
        }
        assertTrue(debug.isFinishing)
        // The debug screen's result is handed back by hand. It fills corp, name and password from
        // the saved history account.
        shadowOf(activity).receiveResult(env, Activity.RESULT_OK, shadowOf(debug).resultIntent)
        assertEquals(listOf("dfpv", "bob", "pw"), listOf(R.id.leLoginCorp, R.id.leLoginName, R.id.leLoginPassword).map { activity.field(it).text })

        // Back shows a dialog instead of finishing.
        activity.onBackPressed()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(activity.isFinishing)

        // The looper is run before the privacy tap so the click is handled after the back handling
        // settles.
        idle()
        activity.findViewById<TextView>(R.id.tvLoginPrivacyPolicy).performClick()
        val web = activity.next()
        // The web activity is matched by class name only.
        assertEquals("com.galmetra.biz.web.ui.TbcWebActivity", web.className())
        web.getBundleExtra("web_intent_data")!!.run {
            assertEquals("《隐私政策》", getString("web_intent_data_title"))
            // The title and the privacy-policy URL travel in the web_intent_data bundle.
            assertTrue(getString("web_intent_data_url")!!.endsWith("/mobile/privacyPolicy.html?appName=Galmetra"))
        }
    }
}
