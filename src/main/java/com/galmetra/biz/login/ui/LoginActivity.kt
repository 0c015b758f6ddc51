/*
 * Runs the login screen. The launch intent's LoginIntentBean picks one of three layouts: an
 * auto-login splash that starts an SSO, WeChat, phone-code or account login at once, an ad page
 * that moves on after three seconds, or the manual form. User actions go to LoginPresenter, which
 * reports back through the LoginContract.View callbacks here. On success the remember-password and
 * privacy flags are stored; on failure the ApiException code routes to a password change, WeChat
 * binding, a device-bind popup or a toast; necessary-data results choose between the ad page and
 * the index screen. A local broadcast turns WeChat binding results into a WeChat login. It is
 * registered when the manual form is built and unregistered in onDestroy, where pending ad-skip
 * callbacks are also dropped.
 */
package com.galmetra.biz.login.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.billy.cc.core.component.CC
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.galmetra.biz.login.R
import com.galmetra.biz.login.constant.AppErrorCode
import com.galmetra.biz.login.constant.LoginConstants
import com.galmetra.biz.login.mvp.contract.LoginContract
import com.galmetra.biz.login.mvp.model.bean.LoginIntentBean
import com.galmetra.biz.login.mvp.model.bean.NecessaryDataBean
import com.galmetra.biz.login.mvp.model.bean.RequestLoginV4Bean
import com.galmetra.biz.login.mvp.model.bean.WxLoginUserInfo
import com.galmetra.biz.login.mvp.presenter.LoginPresenter
import com.galmetra.biz.login.ui.base.BaseLoginActivity
import com.galmetra.biz.login.ui.popup.OfflineLoginPopup
import com.galmetra.biz.login.utils.ImageDownloadUtil
import com.galmetra.biz.login.utils.SessionUtil
import com.galmetra.biz.login.widget.LoginEditText
import com.galmetra.biz.login.widget.LoginLoadButton
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.constant.CommonConstant
import com.galmetra.lib.base.intent2TbcWeb
import com.galmetra.lib.base.net.exception.ApiException
import com.galmetra.lib.base.net.exception.ExceptionHandle
import com.galmetra.lib.base.utils.DialogUtils
import com.galmetra.lib.base.utils.FastClickUtil
import com.galmetra.lib.base.utils.FunctionName
import com.galmetra.lib.base.utils.FunctionReleaseUtils
import com.galmetra.lib.base.utils.ResUtils
import com.galmetra.lib.base.utils.TbcAESUtil
import com.galmetra.lib.base.utils.TbcSPUtils
import com.galmetra.lib.base.utils.WebUrlUtils
import java.io.File

class LoginActivity : BaseLoginActivity<LoginPresenter>(), LoginContract.View {

    /**
     * Read lazily from the "login_intent_login_data" extra; when it is null, initData does nothing
     * and the layouts stay as inflated.
     */
    private val loginIntentBean: LoginIntentBean? by lazy { intent.getParcelableExtra<LoginIntentBean>("login_intent_login_data") }

    /**
     * Built lazily with mContext, so it is only created once the offline branch of goToLogin
     * reaches it.
     */
    private val offlineLoginPopup: OfflineLoginPopup by lazy { OfflineLoginPopup(mContext) }

    private val wxBroadcastReceiver: WXBroadcastReceiver by lazy { WXBroadcastReceiver() }

    /**
     * Handles WX_CALLBACK_ONBIND by copying the four WeChat extras into a WxLoginUserInfo, with
     * missing extras becoming empty strings. It then starts a WeChat login with a trailing false,
     * the same flag the other manual logins pass.
     */
    inner class WXBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.run {
                if (action == "WX_CALLBACK_ONBIND") {
                    val wxOpenId = getStringExtra(LoginConstants.WX_OPENID) ?: ""
                    val wxUnionId = getStringExtra(LoginConstants.WX_UNIONID) ?: ""
                    val wxNickName = getStringExtra(LoginConstants.WX_NICKNAME) ?: ""
                    val wxHeadImgUrl = getStringExtra(LoginConstants.WX_HEADIMGURL) ?: ""
                    // Corp code and login name come from the current form fields, so this login
                    // depends on what the user has typed in the manual form.
                    mPresenter.wxLogin(
                        findViewById<LoginEditText>(R.id.leLoginCorp).text,
                        findViewById<LoginEditText>(R.id.leLoginName).text,
                        WxLoginUserInfo(wxOpenId, wxUnionId, wxNickName, wxHeadImgUrl),
                        false
                    )
                }
            }
        }
    }

    /**
     * Read once, on first use. loginResult writes this preference later, but the cached value here
     * does not change during this activity's life.
     */
    private val isRememberPassword: Boolean by lazy { TbcSPUtils.getSP().getBoolean("remember_password", false) }

    // 企业号、用户名、密码框数组
    private val editArray by lazy {
        // The order matters: checkEditInputHasBlank reports the first empty field in this order,
        // so corp code is checked before name, and name before password.
        arrayListOf(
            findViewById<LoginEditText>(R.id.leLoginCorp),
            findViewById<LoginEditText>(R.id.leLoginName),
            findViewById<LoginEditText>(R.id.leLoginPassword)
        )
    }

    /**
     * Lazy, so createLaunchImg only runs when the auto-login splash is actually shown.
     */
    private val launchImg: Drawable by lazy { createLaunchImg() }
    /**
     * Holds the ad page's delayed jump to the index screen. It is cleared on ad tap, on skip and
     * in onDestroy, so intent2IndexActivity is not triggered a second time.
     */
    private val skipHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Registered in a property initializer because the Activity Result API requires registration
     * before the activity is started. On RESULT_OK the three fields are overwritten, and any
     * missing extra clears its field to an empty string.
     */
    private val debugEnvLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let { data ->
                findViewById<LoginEditText>(R.id.leLoginCorp).setText(data.getStringExtra("corpCode") ?: "")
                findViewById<LoginEditText>(R.id.leLoginName).setText(data.getStringExtra("loginName") ?: "")
                findViewById<LoginEditText>(R.id.leLoginPassword).setText(data.getStringExtra("password") ?: "")
            }
        }
    }

    override fun createPresenter(): LoginPresenter = LoginPresenter()

    override fun layoutId(): Int = R.layout.biz_login_login_activity

    /**
     * Default bar styling. initAutoLoginView, initNormalLoginView and initAdView re-run
     * ImmersionBar afterwards and override it for their layout.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .titleBar(findViewById<LinearLayout>(R.id.bizLoginLlParent))
            .statusBarColor(com.galmetra.lib.base.R.color.white)
            .autoDarkModeEnable(true)
            .init()
    }

    /**
     * Dispatches on the intent type. Every auto type first shows the splash and then calls the
     * presenter with isAuto true, so a failure switches to the manual form instead of resetting a
     * button.
     */
    override fun initData() {
        loginIntentBean?.run {
            when (type) {
                LoginIntentBean.Type.AUTO_SSO -> {
                    initAutoLoginView()
                    // SSO passes the sign and timestamp from the intent and no password.
                    mPresenter.ssoLogin(corpCode, loginName, sign, timestamp)
                }
                LoginIntentBean.Type.AUTO_WX -> {
                    initAutoLoginView()
                    // Corp code and name are empty here; the WeChat user info alone identifies the
                    // account.
                    mPresenter.wxLogin(
                        "",
                        "",
                        WxLoginUserInfo(openId, unionId, nickName, headImgUrl),
                        true
                    )
                }
                LoginIntentBean.Type.AUTO_PHONE_CODE -> {
                    initAutoLoginView()
                    // Name, password and verify code are empty; the credentials travel in the
                    // phone and phoneValidateCode arguments along with the phone-code login type.
                    mPresenter.login(
                        corpCode,
                        "",
                        "",
                        "",
                        true,
                        RequestLoginV4Bean.LoginType.LOGIN_TYPE_AUTO_BY_PHONE_CODE,
                        phone,
                        phoneValidateCode
                    )
                }
                LoginIntentBean.Type.AUTO_NORMAL -> {
                    initAutoLoginView()
                    // Uses the corp code, name and password carried in the intent, with an empty
                    // verify code.
                    mPresenter.login(corpCode, loginName, password, "", true)
                }
                LoginIntentBean.Type.ADVERTISE -> {
                    // The first NecessaryDataBean field is null; only the ad image, content URL
                    // and title come from the intent.
                    initAdView(
                        NecessaryDataBean(
                            null,
                            adImageUrl,
                            adContentUrl,
                            adContentTitle
                        )
                    )
                }
                LoginIntentBean.Type.NORMAL -> {
                    initNormalLoginView()
                }
            }
        }
    }

    /**
     * 初始化自动登录（单点登录 or 微信登录 or 短信登录 or 账号密码登录）View
     */
    private fun initAutoLoginView() {
        // Hides the status bar so the launch image fills the screen.
        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .init()
        // 设置启动页
        findViewById<ImageView>(R.id.ivAutoLoginLaunch).setImageDrawable(launchImg)
        // The splash replaces the manual form; initNormalLoginView later reverses both
        // visibilities.
        findViewById<RelativeLayout>(R.id.autoLoginLayout).visibility = View.VISIBLE
        findViewById<ScrollView>(R.id.manualLoginLayout).visibility = View.GONE
    }

    /**
     * 初始化普通登录View
     */
    private fun initNormalLoginView() {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .init()
        findViewById<RelativeLayout>(R.id.autoLoginLayout).visibility = View.GONE
        findViewById<ScrollView>(R.id.manualLoginLayout).visibility = View.VISIBLE
        // Tints the spinner white with MULTIPLY mode so it shows on top of the login button.
        val pgLoginDrawable = findViewById<ProgressBar>(R.id.pgLogin).indeterminateDrawable
        pgLoginDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
        // 企业号
        val specialCorpCode = "dfpv"
        // With a non-empty fixed corp code, the corp field is hidden and prefilled, so the blank
        // check still passes for it.
        if (specialCorpCode.isNotEmpty()) {
            findViewById<LoginEditText>(R.id.leLoginCorp).visibility = View.GONE
            findViewById<LoginEditText>(R.id.leLoginCorp).setText(specialCorpCode)
        }
        findViewById<LoginEditText>(R.id.leLoginName).run {
            setTextChangedListener {
                // Typing exactly "ipconfig" as the login name opens DebugEnvActivity; its result
                // refills the fields through debugEnvLauncher.
                if (it == "ipconfig") {
                    debugEnvLauncher.launch(Intent(this@LoginActivity, DebugEnvActivity::class.java))
                }
            }
        }
        // 密码框键盘上点完成，触发登录
        findViewById<LoginEditText>(R.id.leLoginPassword).run {
            // The keyboard's done action calls goToLogin directly, without the spinner fade-in
            // that the button adds.
            setActionDoneListener {
                goToLogin()
            }
        }
        // 验证码
        findViewById<LoginEditText>(R.id.leLoginVerify).setVerifyRefreshListener {
            // A new captcha is requested for the current access login id from SessionUtil; the
            // result comes back in refreshValidateCodeResult.
            mPresenter.refreshValidateCode(SessionUtil.getAccessLoginId())
        }
        // 记住密码
        findViewById<CheckBox>(R.id.cbLoginRememberPw).isChecked = isRememberPassword
        // 找回密码
        findViewById<TextView>(R.id.tvLoginResetPw).setOnClickListener {
            // Passes the current corp code and name in a Bundle so the forgot-password screen can
            // prefill them.
            this@LoginActivity.startActivity(
                Intent(this@LoginActivity, LoginForgetPasswordActivity::class.java)
                    .putExtra(
                        "login_intent_me_link_mobile_or_sms_code_sign_in_data",
                        Bundle().apply {
                            putString(
                                "data_name_modify_pwd_corp_code",
                                findViewById<LoginEditText>(R.id.leLoginCorp).text
                            )
                            putString(
                                "data_name_modify_pwd_login_name",
                                findViewById<LoginEditText>(R.id.leLoginName).text
                            )
                        }
                    )
            )
        }
        // 登录
        findViewById<LoginLoadButton>(R.id.btnLogin).run {
            // Makes the button clickable each time the manual form is built.
            setEnable(true)
            setListenner {
                // Fades the spinner in after 500 ms over 500 ms, so fast responses never show it;
                // resetButton hides it again with zero delay.
                this@LoginActivity.findViewById<ProgressBar>(R.id.pgLogin).animate().setStartDelay(500).setDuration(500)
                    .alpha(1.0f).start()
                goToLogin()
            }
        }
        // 快捷登录
        findViewById<TextView>(R.id.tvLoginFast).setOnClickListener {
            // Fast login needs the same fields as a normal login, including the captcha when it is
            // visible.
            if (checkEditInputHasBlank()) return@setOnClickListener
            mPresenter.fastLogin(
                findViewById<LoginEditText>(R.id.leLoginCorp).text,
                findViewById<LoginEditText>(R.id.leLoginName).text,
                findViewById<LoginEditText>(R.id.leLoginPassword).text,
                findViewById<LoginEditText>(R.id.leLoginVerify).text
            )
        }
        // 微信登录
        findViewById<ImageView>(R.id.ivLoginWechat).run {
            // Shown only when the WECHAT_LOGIN feature is released.
            visibility = if (FunctionReleaseUtils.isReleaseFunction(FunctionName.WECHAT_LOGIN)) View.VISIBLE else View.GONE
            setOnClickListener {
                // Ignores repeated taps within FastClickUtil's interval so the WeChat flow is not
                // launched twice.
                if (FastClickUtil.isFastClick()) return@setOnClickListener
                CC.obtainBuilder("biz_login_provider")
                    .setActionName("login_intent_wx_login")
                    .setContext(mContext)
                    .build().call()
            }
        }
        // 隐私协议
        findViewById<TextView>(R.id.tvLoginPrivacyPolicy).run {
            // Builds the agreement line; setForegroundColor applies to the last appended span, so
            // only the privacy-policy words are tinted gray_3.
            text = SpanUtils()
                .append(ResUtils.getString(R.string.biz_login_for_agree))
                .append(ResUtils.getString(R.string.biz_login_privacy_policy))
                .setForegroundColor(ResUtils.getColor(R.color.gray_3))
                .create()

            setOnClickListener {
                if (FastClickUtil.isFastClick()) return@setOnClickListener
                // The app name is fetched through a synchronous CC call and cast to String; the
                // privacy policy URL is built from it.
                val appName = CC.obtainBuilder("biz_login_provider")
                    .setActionName("login_get_app_name")
                    .build()
                    .call().getDataItemWithNoKey() as String
                val webUrl = WebUrlUtils.getPrivacyPolicyURL(appName)
                intent2TbcWeb(this@LoginActivity, ResUtils.getString(R.string.biz_login_privacy_policy), webUrl)
            }
        }
        // Runs after the fields are set up, so saved values fill the already-configured inputs.
        showLastLoginInfo()
        // 未同意隐私协议时弹出隐私协议弹窗
        if (!TbcSPUtils.getSP().getBoolean("agreed_privacy_policy", false)) {
            // Shown until a successful login, where loginResult sets agreed_privacy_policy to
            // true.
            CC.obtainBuilder("biz_login_provider")
                .setActionName("login_privacy_popup")
                .setContext(mContext)
                .build()
                .call()
        }
        // WeChat binding results only arrive once this form exists, because the receiver reads the
        // corp code and name fields.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(wxBroadcastReceiver, IntentFilter("WX_CALLBACK_ONBIND"))
    }

    /**
     * 初始化广告界面
     */
    private fun initAdView(necessaryData: NecessaryDataBean) {
        // Only the ad layout stays visible; the splash and the manual form are both hidden.
        findViewById<RelativeLayout>(R.id.autoLoginLayout).visibility = View.GONE
        findViewById<ScrollView>(R.id.manualLoginLayout).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.adLoginLayout).visibility = View.VISIBLE
        // Hides both status and navigation bars for a full-screen ad.
        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .init()
        // 广告图片地址
        val imgFile = File(CommonConstant.TBC_IMG_DIR, "tbc_welcome.jpg")
        // Prefers the downloaded local image when the downloader reports it ready and the file
        // exists. Memory and disk caches are skipped so a replaced file with the same name is
        // reloaded; otherwise the remote adImageUrl is loaded.
        if (ImageDownloadUtil.instance.isImageReady() && imgFile.exists()) {
            Glide.with(mContext)
                .load(imgFile)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(findViewById<ImageView>(R.id.ivLoginAdImg))
        } else {
            Glide.with(mContext).load(necessaryData.adImageUrl).into(findViewById<ImageView>(R.id.ivLoginAdImg))
        }
        findViewById<ImageView>(R.id.ivLoginAdImg).setOnClickListener {
            // With an empty content URL a tap does nothing, and the 3-second auto-skip still runs.
            if (necessaryData.adContentUrl.isNotEmpty()) {
                // The pending auto-skip is cancelled first so the index screen does not open on
                // top of the ad content.
                skipHandler.removeCallbacksAndMessages(null)
                CC.obtainBuilder("biz_login_provider")
                    .setActionName("login_intent_ad_content")
                    .setContext(mContext)
                    .setParams(
                        mutableMapOf<String, Any?>().apply {
                            put("data_name_login_ad_content_url", necessaryData.adContentUrl)
                            put("data_name_login_ad_content_title", necessaryData.adContentTitle)
                        }
                    )
                    .build()
                    .call()
                // Closes the login screen after handing off to the ad content page.
                finish()
            }
        }
        findViewById<TextView>(R.id.tvLoginAdSkip).setOnClickListener {
            // Cancels the timer before navigating, so a manual skip does not trigger a second
            // navigation when the delay ends.
            skipHandler.removeCallbacksAndMessages(null)
            intent2IndexActivity()
        }
        // Moves on to the index screen 3000 ms after the ad appears unless the user taps the ad or
        // skips first.
        skipHandler.postDelayed({ intent2IndexActivity() }, 3000L)
    }

    /**
     * 登录后：缓存记住密码状态以及隐私协议同意状态
     */
    override fun loginResult() {
        // Saves the checkbox state for the next launch; isRememberPassword in this instance keeps
        // its earlier cached value.
        TbcSPUtils.getSP().put(
            "remember_password",
            findViewById<CheckBox>(R.id.cbLoginRememberPw).isChecked
        )
        TbcSPUtils.getSP().put("agreed_privacy_policy", true)
    }

    override fun loginOverrideResult() {
        // Sends the user to the override screen when the presenter reports that case.
        intent2OverrideActivity()
    }

    /**
     * 必要信息接口回调
     */
    override fun loginNecessaryDataResult(necessaryData: NecessaryDataBean) {
        // An empty ad image URL skips the ad page and goes straight to the index screen.
        if (necessaryData.adImageUrl.isNotEmpty()) {
            // 广告展示3秒
            initAdView(necessaryData)
        } else {
            intent2IndexActivity()
        }
    }

    override fun refreshValidateCodeResult(validateCode: String) {
        // Draws the captcha image into the verify field from the code returned by
        // refreshValidateCode.
        randomVerificationImg(validateCode, findViewById(R.id.leLoginVerify))
    }

    override fun fastLoginResult(loginCheckType: Int) {
        // Forwards loginCheckType as a keyless parameter to the fast-login action.
        CC.obtainBuilder("biz_login_provider")
            .setActionName("login_intent_fast_login")
            .setContext(mContext)
            .setParamWithNoKey(loginCheckType)
            .build()
            .call()
    }

    /**
     * 请求失败的异常处理
     */
    override fun loginFailureResult(
        throwable: Throwable,
        corpCode: String,
        loginName: String,
        password: String,
        wxLoginUserInfo: WxLoginUserInfo?,
        isAuto: Boolean
    ) {
        // Auto logins have no pressed button; manual ones stop the button's loading state before
        // any routing below.
        if (!isAuto) resetButton()
        // Resolved once and reused by both toast branches.
        val errorMsg = ExceptionHandle.handleMessage(throwable)
        when (throwable) {
            is ApiException -> {
                when (throwable.code) {
                    AppErrorCode.FIRST_LOGIN_MODIFY_PWD -> {
                        // A first-time login must change its password; the entered credentials are
                        // handed on to the modify-password screen.
                        intent2ModifyPasswordActivity(corpCode, loginName, password)
                    }
                    AppErrorCode.ACCOUNT_NOT_RELATED -> {
                        // The WeChat account has no linked user. The bind screen receives corp
                        // code, name and the WeChat info as JSON.
                        this@LoginActivity.startActivity(
                            Intent(this@LoginActivity, LoginWxBindActivity::class.java)
                                .putExtra("data_name_login_corp_code", corpCode)
                                .putExtra("data_name_login_login_name", loginName)
                                .putExtra("data_name_login_wx_user_info", GsonUtils.toJson(wxLoginUserInfo))
                        )
                        // An auto attempt falls back to the manual form so the user can see the
                        // login screen when they return.
                        if (isAuto) initNormalLoginView()
                    }
                    AppErrorCode.DEVICE_BOND_ERROR -> {
                        if (isAuto) initNormalLoginView()
                        // A device-binding error shows the bind-error popup, after switching auto
                        // attempts to the manual form.
                        getBindErrorPopup().show()
                    }
                    else -> {
                        if (isAuto) initNormalLoginView()
                        // The server may return an encrypted captcha with the error; it is decoded
                        // and drawn so the user can retry without requesting a new one.
                        val verifyCode = throwable.verifyCode
                        if (!verifyCode.isNullOrEmpty()) {
                            randomVerificationImg(
                                TbcAESUtil.decode(verifyCode),
                                findViewById(R.id.leLoginVerify)
                            )
                        }
                        showToast(errorMsg)
                    }
                }
            }
            else -> {
                // Non-API failures, such as network errors, only show the handled message.
                if (isAuto) initNormalLoginView()
                showToast(errorMsg)
            }
        }
    }

    /**
     * 正常登录
     */
    private fun goToLogin() {
        // Resetting here stops the loading state that the button click started.
        if (checkEditInputHasBlank()) {
            resetButton()
            return
        }
        // These values are only used by the offline comparison; the online call reads the fields
        // again.
        val corpCode = findViewById<LoginEditText>(R.id.leLoginCorp).text
        val loginName = findViewById<LoginEditText>(R.id.leLoginName).text
        val password = findViewById<LoginEditText>(R.id.leLoginPassword).text
        // With no connection, no request is sent; the entered credentials are checked against
        // cached user info instead.
        if (NetworkUtils.isConnected()) {
            mPresenter.login(
                findViewById<LoginEditText>(R.id.leLoginCorp).text,
                findViewById<LoginEditText>(R.id.leLoginName).text,
                findViewById<LoginEditText>(R.id.leLoginPassword).text,
                findViewById<LoginEditText>(R.id.leLoginVerify).text,
                false
            )
        } else {
            // Uses the user info held by the GlobalData singleton.
            val userInfo = GlobalData.getInstance().userInfo
            if (ObjectUtils.isNotEmpty(userInfo)) {
                val cacheCorpCode = userInfo?.corpCode
                val cacheLoginName = userInfo?.loginName
                // The cached password is decoded; if none is stored it becomes "". For example, if
                // "abc" is entered and nothing is cached, the comparison fails and the not-same
                // toast is shown.
                val cachePassword = userInfo?.password?.let { TbcAESUtil.decode(it) } ?: ""
                when {
                    // A different corp code or name counts as a first login, which needs a
                    // network.
                    corpCode != cacheCorpCode || loginName != cacheLoginName -> {
                        showToast(R.string.biz_login_first_and_have_no_network)
                    }
                    password != cachePassword -> {
                        showToast(R.string.biz_login_pwd_not_same_as_last)
                    }
                    else -> {
                        // When all three match, the offline popup is shown, and confirming it
                        // launches the offline action.
                        offlineLoginPopup.showPopupWindow {
                            CC.obtainBuilder("biz_login_provider")
                                .setActionName("login_intent_offline")
                                .setContext(mContext)
                                .build()
                                .call()
                        }
                    }
                }
            } else {
                showToast(R.string.biz_login_first_and_have_no_network)
            }
            // Every offline branch ends here because no presenter callback will reset the button.
            resetButton()
        }
    }

    /**
     * 检查输入框内容是否为空
     */
    private fun checkEditInputHasBlank(): Boolean {
        // The captcha tip is set first, then the loop overwrites it with the first empty main
        // field. For example, if both the name and the captcha are empty, the name's contentDes is
        // shown. The result is true only when the chosen field's contentDes is not empty.
        var hintTips = ""
        if (findViewById<LoginEditText>(R.id.leLoginVerify).visibility == View.VISIBLE &&
            findViewById<LoginEditText>(R.id.leLoginVerify).text.isEmpty()
        ) {
            hintTips = findViewById<LoginEditText>(R.id.leLoginVerify).contentDes
        }
        for (edit in editArray) {
            if (edit.text.isEmpty()) {
                hintTips = edit.contentDes
                break
            }
        }
        if (hintTips.isNotEmpty()) showToast(hintTips)
        return hintTips.isNotEmpty()
    }

    /**
     * 还原按钮状态
     */
    override fun resetButton() {
        // Restores the button and hides the spinner at once, overriding any fade-in still running.
        findViewById<LoginLoadButton>(R.id.btnLogin).reset()
        findViewById<ProgressBar>(R.id.pgLogin).animate().setStartDelay(0).setDuration(0).alpha(0f).start()
    }

    /**
     * 回填上一次的登录信息
     */
    private fun showLastLoginInfo() {
        // 全局单例保留的登录信息
        val userInfo = GlobalData.getInstance().userInfo
        // Fields are prefilled only when the GlobalData singleton holds user info.
        if (userInfo != null) {
            if ("dfpv".isEmpty()) findViewById<LoginEditText>(R.id.leLoginCorp).setText(userInfo.corpCode)
            // The name is always refilled; the corp code keeps the fixed value set in
            // initNormalLoginView.
            findViewById<LoginEditText>(R.id.leLoginName).setText(userInfo.loginName)
            // 获取加密后的密码
            val password = TbcSPUtils.getSP().getString("des_password")
            // The decoded password is filled only when one is stored and remember-password was on
            // when this activity read it.
            if (password.isNotEmpty() && isRememberPassword) {
                findViewById<LoginEditText>(R.id.leLoginPassword).setText(TbcAESUtil.decode(password))
            }
        }
    }

    override fun onBackPressedSupport() {
        // Back shows the app-exit dialog instead of closing the activity.
        DialogUtils.showAppExitDialog(mContext)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending ad-skip callback so it cannot navigate after the activity is
        // destroyed.
        skipHandler.removeCallbacksAndMessages(null)
        // Unregisters the WeChat receiver together with the activity's destruction.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(wxBroadcastReceiver)
    }

}
