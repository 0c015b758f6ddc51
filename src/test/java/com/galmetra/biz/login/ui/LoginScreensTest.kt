/*
 * Robolectric tests drive the login screens for forgetting a password, binding a WeChat account,
 * binding a phone and signing in by SMS code, and check what each screen sends and opens.
 * LoginRoutes answers the HTTP calls made against the ApiServer rule, lets a test swap the answer
 * for a path, and keeps each request body for inspection, while RecordingComponent keeps every CC
 * component call. Each test starts an activity with its intent extras, types into LoginEditText
 * fields, clicks, and runs the main looper with idle(). It then checks request bodies, started
 * activities, toasts and dialogs.
 */
package com.galmetra.biz.login.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.CCUtil
import com.billy.cc.core.component.IComponentCallback
import com.galmetra.biz.index.ui.IndexTabActivity
import com.galmetra.biz.login.LoginRoutes
import com.galmetra.biz.login.R
import com.galmetra.biz.login.className
import com.galmetra.biz.login.fail
import com.galmetra.biz.login.forgetLastClick
import com.galmetra.biz.login.idle
import com.galmetra.biz.login.lastToast
import com.galmetra.biz.login.ok
import com.galmetra.biz.login.type
import com.galmetra.biz.login.visible
import com.galmetra.biz.login.widget.LoginEditText
import com.galmetra.lib.base.constant.LoginBizConstant.ModifyActivityType
import com.galmetra.lib.base.utils.TbcAESUtil
import com.galmetra.lib.base.utils.TbcSPUtils
import com.galmetra.test.ApiServer
import com.galmetra.test.RecordingComponent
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoginScreensTest {

    /**
     * The rule starts the fake server around each test, and routes wraps it.
     */
    @get:Rule
    val api = ApiServer()

    /**
     * lazy defers building LoginRoutes until a test body first touches it, which happens after the
     * rule has set up the server.
     */
    private val routes by lazy { LoginRoutes(api) }
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun clearState() {
        // Runs before each test together with forgetLastClick, so preferences written by an
        // earlier test do not reach the next one.
        TbcSPUtils.getSP().clear()
        forgetLastClick()
    }

    /**
     * RecordingComponent.calls holds every recorded component call; filtering by action name lets
     * a test pick out, for example, the single modify-password call.
     */
    private fun calls(action: String) = RecordingComponent.calls.filter { it.actionName == action }

    /**
     * Packs the screen mode as the enum's int value plus the corp code; the corp code defaults to
     * empty when a test does not need one.
     */
    private fun bundle(type: ModifyActivityType, corpCode: String = "") = Bundle().apply {
        putInt("data_name_me_link_mobile_or_sms_code_sign_in_type", type.value)
        putString("data_name_modify_pwd_corp_code", corpCode)
    }

    private fun linkMobile(bundle: Bundle, callId: String? = null): MeLinkMobileActivity {
        // Reading answers forces the lazy LoginRoutes to be constructed before the activity
        // starts, since the screen can send requests while it is being set up.
        routes.answers
        val intent = Intent(app, MeLinkMobileActivity::class.java).putExtra("login_intent_me_link_mobile_or_sms_code_sign_in_data", bundle)
        // A call id is added only when a test passes one, so the screen can answer that pending CC
        // call when it is done.
        callId?.let { intent.putExtra(CCUtil.EXTRA_KEY_CALL_ID, it) }
        return Robolectric.buildActivity(MeLinkMobileActivity::class.java, intent).setup().get()
    }

    /**
     * A null corp leaves the corp-code field untouched, for modes where the corp code comes from
     * the bundle or the field is hidden.
     */
    private fun MeLinkMobileActivity.fill(corp: String?, phone: String, code: String) {
        corp?.let { findViewById<LoginEditText>(R.id.leMobileCorpCode).type(it) }
        findViewById<LoginEditText>(R.id.leMobileNumber).type(phone)
        findViewById<LoginEditText>(R.id.leMobileVerify).type(code)
    }

    /**
     * idle() runs before the click so earlier queued work has finished, and after it so the
     * request and its answer are handled before the test asserts.
     */
    private fun MeLinkMobileActivity.tap(id: Int) {
        idle()
        findViewById<TextView>(id).performClick()
        idle()
    }

    private fun title(activity: android.app.Activity) = activity.findViewById<TextView>(com.galmetra.lib.base.R.id.tvBaseTitle).text.toString()

    @Test
    fun forgetPasswordOpensTheSmsSignInAndHandsOnTheFindPassword() {
        // Only the corp code is passed; the test checks that it is carried unchanged into both the
        // SMS screen's bundle and the reset-password component call.
        val data = Bundle().apply { putString("data_name_modify_pwd_corp_code", "dfpv") }
        val intent = Intent(app, LoginForgetPasswordActivity::class.java).putExtra("login_intent_me_link_mobile_or_sms_code_sign_in_data", data)
        val activity = Robolectric.buildActivity(LoginForgetPasswordActivity::class.java, intent).setup().get()
        activity.findViewById<TextView>(R.id.tvSmsCodeSignInForgetPasswordActivity).performClick()
        val sms = shadowOf(activity).nextStartedActivity
        assertEquals(MeLinkMobileActivity::class.java.name, sms.className())
        sms.getBundleExtra("login_intent_me_link_mobile_or_sms_code_sign_in_data")!!.run {
            assertEquals(ModifyActivityType.ACTIVITY_SMS_CODE_SIGN_IN_TYPE.value, getInt("data_name_me_link_mobile_or_sms_code_sign_in_type"))
            assertEquals("dfpv", getString("data_name_modify_pwd_corp_code"))
        }
        activity.findViewById<TextView>(R.id.tvFindPasswordForgetPasswordActivity).performClick()
        val call = calls("child_intent_reset_pw_check_account_provide").single()
        assertEquals("dfpv", (call.getParamItem("login_intent_pwd_data") as Bundle).getString("data_name_modify_pwd_corp_code"))
    }

    @Test
    fun wechatBindNeedsTheAccountThenLogsInAndRelatesTheWechatUser() {
        routes.answers
        val intent = Intent(app, LoginWxBindActivity::class.java)
            .putExtra("data_name_login_login_name", "alice")
            .putExtra("data_name_login_wx_user_info", """{"openid":"o1","unionid":"un1","nickname":"nick","headimgurl":""}""")
        val activity = Robolectric.buildActivity(LoginWxBindActivity::class.java, intent).setup().get()
        val button = activity.findViewById<Button>(R.id.btnLoginWxBind)
        assertTrue(activity.findViewById<TextView>(R.id.tvLoginWxBindTip).text.contains("Galmetra"))
        // The button stays disabled until both the name field and the password field hold text;
        // clearing the name disables it again.
        assertFalse(button.isEnabled)
        activity.findViewById<LoginEditText>(R.id.leLoginWxBindPassword).type("secret")
        assertTrue(button.isEnabled)
        activity.findViewById<LoginEditText>(R.id.leLoginWxBindName).type("")
        assertFalse(button.isEnabled)
        activity.findViewById<LoginEditText>(R.id.leLoginWxBindName).type("alice")

        // Each failure code leads to its own reaction: 20001 hands the typed password to the
        // modify-password action, 20002 shows a dialog, and 2002 shows the message as a toast and
        // reveals the verify field.
        routes.answers["user/loginV4.do"] = fail(20001, "请修改密码")
        button.performClick(); idle()
        assertEquals("secret", calls("login_intent_modify_password").single().getParamItem("data_name_modify_pwd_password"))
        routes.answers["user/loginV4.do"] = fail(20002, "设备绑定")
        button.performClick(); idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // The third argument is an encoded extra value sent with the failure; after this answer
        // the verify field must be visible.
        routes.answers["user/loginV4.do"] = fail(2002, "密码错误", TbcAESUtil.encode("AB12"))
        button.performClick(); idle()
        assertEquals("密码错误", lastToast())
        assertTrue(activity.findViewById<LoginEditText>(R.id.leLoginWxBindVerify).visible())

        routes.answers.remove("user/loginV4.do")
        // With a success answer, the login body carries the corp code democorp, the WeChat
        // relation uses the unionid from the user info JSON, and the main tab screen opens.
        routes.answers["user/loginV4.do"] = ok("""{"sessionId":"s1","secretKey":"k1","mode":""}""")
        button.performClick(); idle()
        assertEquals("democorp", routes.body("user/loginV4.do").getString("corpCode"))
        assertEquals("un1", routes.body("weixin/relatedWx.do").getString("unionId"))
        assertEquals(IndexTabActivity::class.java.name, shadowOf(activity).nextStartedActivity.className())
    }

    @Test
    fun linkMobileShowsEachModeChecksItsInputAndCountsDownAfterTheCode() {
        // An empty bundle yields the phone-binding mode: its title, no corp-code field, and a
        // toast when the code is requested without a corp.
        val bind = linkMobile(Bundle())
        assertEquals("绑定手机号", title(bind))
        assertFalse(bind.findViewById<LoginEditText>(R.id.leMobileCorpCode).visible())
        bind.tap(R.id.cdtvCountDownMeLinkMobileActivity)
        assertEquals("请输入企业号", lastToast())

        val sms = linkMobile(bundle(ModifyActivityType.ACTIVITY_SMS_CODE_SIGN_IN_TYPE, "dfpv"))
        assertEquals("短信验证码登录", title(sms))
        assertTrue(sms.findViewById<LoginEditText>(R.id.leMobileCorpCode).visible())
        // A three-digit phone is rejected with a toast before any request is sent, which the empty
        // paths list confirms.
        sms.fill(null, "123", "")
        sms.tap(R.id.cdtvCountDownMeLinkMobileActivity)
        assertEquals("请输入正确的手机号", lastToast())
        assertTrue(routes.paths().isEmpty())
        sms.fill(null, "13800000000", "")
        sms.tap(R.id.cdtvCountDownMeLinkMobileActivity)
        // The body holds the corp code from the bundle and the typed phone, so the corp field
        // needs no typing in this mode.
        assertEquals("""{"corpCode":"dfpv","phone":"13800000000"}""", routes.body("login/login.sendPhoneLoginValidateCode.do").toString())
        val countDown = sms.findViewById<TextView>(R.id.cdtvCountDownMeLinkMobileActivity)
        // After sending, the countdown label shows 59s and is disabled; idle(60) advances sixty
        // seconds of looper time, after which the label returns to its default text.
        assertEquals("59s", countDown.text.toString())
        assertFalse(countDown.isEnabled)
        idle(60)
        assertEquals("获取验证码", countDown.text.toString())
        // The next button remains disabled because the verification code field is still empty.
        assertFalse(sms.findViewById<Button>(R.id.btNextMeLinkMobileActivity).isEnabled)
    }

    @Test
    fun bindingThePhoneAnswersTheCallerThatOpenedTheScreen() {
        routes.answers
        var result: CCResult? = null
        // The call runs asynchronously, so onCall of LinkMobileCaller may run on another thread;
        // the loop below polls pending up to 51 times, 20 ms apart.
        CC.obtainBuilder("link_mobile_caller").build().callAsyncCallbackOnMainThread(IComponentCallback { _, r -> result = r })
        var call: CC? = null
        for (i in 0..50) { call = LinkMobileCaller.pending.firstOrNull(); if (call != null) break; Thread.sleep(20) }
        val bundle = Bundle().apply { putString("data_name_modify_pwd_corp_code", "dfpv") }
        // Passing the caller's call id lets the screen return its result to that call.
        val activity = linkMobile(bundle, call!!.callId)
        activity.fill(null, "13800000000", "1234")
        activity.tap(R.id.btNextMeLinkMobileActivity)
        assertEquals("1234", routes.body("biz-oim/account/checkAndSaveMobile").getString("code"))
        // The callback is delivered on the main thread, so the looper is idled on each poll until
        // the result arrives.
        for (i in 0..50) { idle(); if (result != null) break; Thread.sleep(20) }
        // The result carries the bound phone number as its unnamed data item, and the screen is
        // finishing afterwards.
        assertEquals("13800000000", result!!.getDataItemWithNoKey<String>())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun phoneCodeLoginGoesToTheMainWindowOrShowsItsError() {
        // SMS mode with a corp code; a successful loginV4 body uses loginType phoneCode with the
        // typed phone and code.
        val sms = linkMobile(bundle(ModifyActivityType.ACTIVITY_SMS_CODE_SIGN_IN_TYPE, "dfpv"))
        sms.fill(null, "13800000000", "4321")
        sms.tap(R.id.btNextMeLinkMobileActivity)
        routes.body("user/loginV4.do").run {
            assertEquals(listOf("phoneCode", "13800000000", "4321"), listOf(getString("loginType"), getString("phone"), getString("phoneValidateCode")))
        }
        assertEquals(IndexTabActivity::class.java.name, shadowOf(sms).nextStartedActivity.className())

        // The same failure codes as in the WeChat bind apply here; for 20001, the corp code from
        // the bundle is what reaches the modify-password action.
        routes.answers["user/loginV4.do"] = fail(20001, "请修改密码")
        sms.tap(R.id.btNextMeLinkMobileActivity)
        assertEquals("dfpv", calls("login_intent_modify_password").single().getParamItem("data_name_modify_pwd_corp_code"))
        routes.answers["user/loginV4.do"] = fail(20002, "设备绑定")
        sms.tap(R.id.btNextMeLinkMobileActivity)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        routes.answers["user/loginV4.do"] = fail(2002, "验证码错误")
        sms.tap(R.id.btNextMeLinkMobileActivity)
        assertEquals("验证码错误", lastToast())
    }
}

/**
 * A component of another module that opens the link-mobile screen and waits for its answer.
 */
class LinkMobileCaller : RecordingComponent("link_mobile_caller") {
    /**
     * Returning true keeps the CC call open, so the test can fetch it from pending and let the
     * screen answer it later.
     */
    override fun onCall(cc: CC): Boolean {
        pending += cc
        return true
    }

    companion object {
        /**
         * A copy-on-write list because it may be appended from the thread running onCall while the
         * test thread reads it; it lives in the companion object, so entries persist across tests
         * in the same process.
         */
        val pending = java.util.concurrent.CopyOnWriteArrayList<CC>()
    }
}
