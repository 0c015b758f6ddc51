/*
 * Lets a user who signed in through WeChat bind that account by entering a corporate code, login
 * name, password and verification code, which are handed with the WeChat user info to
 * LoginWxBindPresenter. The presenter answers through the contract callbacks. A successful login
 * goes to an advertising LoginActivity or to the index screen, other outcomes open the override or
 * modify-password screens, and failures may redraw the captcha. One shared listener keeps the bind
 * button enabled only while the corp, name and password fields are all non-empty.
 */
package com.galmetra.biz.login.ui

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.billy.cc.core.component.CC
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.galmetra.biz.login.R
import com.galmetra.biz.login.constant.AppErrorCode
import com.galmetra.biz.login.mvp.contract.LoginWxBindContract
import com.galmetra.biz.login.mvp.model.bean.LoginIntentBean
import com.galmetra.biz.login.mvp.model.bean.NecessaryDataBean
import com.galmetra.biz.login.mvp.model.bean.WxLoginUserInfo
import com.galmetra.biz.login.mvp.presenter.LoginWxBindPresenter
import com.galmetra.biz.login.ui.base.BaseLoginActivity
import com.galmetra.biz.login.utils.SessionUtil
import com.galmetra.biz.login.widget.LoginEditText
import com.galmetra.lib.base.net.exception.ApiException
import com.galmetra.lib.base.net.exception.ExceptionHandle
import com.galmetra.lib.base.utils.ResUtils
import com.galmetra.lib.base.utils.TbcAESUtil

/**
 * wx bind activity
 * 微信绑定页面
 */
class LoginWxBindActivity : BaseLoginActivity<LoginWxBindPresenter>(), LoginWxBindContract.View {
    /**
     * This value and the login name below are read once from intent extras. A missing extra
     * becomes an empty string, which leaves the field blank.
     */
    private val mCorpCode: String by lazy {
        intent.getStringExtra("data_name_login_corp_code") ?: ""
    }

    private val mLoginName: String by lazy {
        intent.getStringExtra("data_name_login_login_name") ?: ""
    }

    /**
     * Parsed from the JSON string extra by GsonUtils on first access, which happens only when the
     * bind button is clicked.
     */
    private val mWxLoginInfo: WxLoginUserInfo by lazy {
        GsonUtils.fromJson(
            intent.getStringExtra("data_name_login_wx_user_info"),
            WxLoginUserInfo::class.java
        )
    }

    // 输入变化时刷新绑定按钮状态
    private val onTextChangeListener by lazy {
        // Ignores the text it receives and rereads all three fields, so editing any one field
        // re-checks the others. The verify field also calls this listener, but its text is not
        // part of the condition.
        object : (String) -> Unit {
            override fun invoke(text: String) {
                findViewById<Button>(R.id.btnLoginWxBind).isEnabled =
                    findViewById<LoginEditText>(R.id.leLoginWxBindCorp).text.isNotEmpty() &&
                            findViewById<LoginEditText>(R.id.leLoginWxBindName).text.isNotEmpty() &&
                            findViewById<LoginEditText>(R.id.leLoginWxBindPassword).text.isNotEmpty()
            }
        }
    }

    override fun layoutId(): Int = R.layout.biz_login_wx_bind_activity

    override fun createPresenter(): LoginWxBindPresenter = LoginWxBindPresenter()

    override fun initView() {
        setActTitle(ResUtils.getString(R.string.biz_login_wechat_bind_title))

        setLeftViewShowAndListener()

        // 添加登录提示
        findViewById<TextView>(R.id.tvLoginWxBindTip).also {
            // 获取当前app名字
            val appName = CC.obtainBuilder("biz_login_provider")
                .setActionName("login_get_app_name")
                .build()
                .call()
                .getDataItemWithNoKey() as String

            it.text = ResUtils.getString(R.string.biz_login_wechat_bind_tip, appName)
        }

        // 设置企业代码
        if ("democorp".isNotEmpty()) {
            findViewById<LoginEditText>(R.id.leLoginWxBindCorp).visibility = View.GONE
            findViewById<LoginEditText>(R.id.leLoginWxBindCorp).text = "democorp"
        } else {
            findViewById<LoginEditText>(R.id.leLoginWxBindCorp).text = mCorpCode
        }

        findViewById<LoginEditText>(R.id.leLoginWxBindCorp).setTextChangedListener(onTextChangeListener)

        // set login name
        findViewById<LoginEditText>(R.id.leLoginWxBindName).text = mLoginName
        findViewById<LoginEditText>(R.id.leLoginWxBindName).setTextChangedListener(onTextChangeListener)

        // password edit
        findViewById<LoginEditText>(R.id.leLoginWxBindPassword).setTextChangedListener(onTextChangeListener)
        // The password keyboard's done action only hides the soft keyboard and does not start
        // binding.
        findViewById<LoginEditText>(R.id.leLoginWxBindPassword).setActionDoneListener {
            KeyboardUtils.hideSoftInput(this@LoginWxBindActivity)
        }

        // verify edit
        findViewById<LoginEditText>(R.id.leLoginWxBindVerify).setTextChangedListener(onTextChangeListener)
        // Asks for a new captcha for the current access login id, and the image comes back through
        // refreshValidateCodeResult.
        findViewById<LoginEditText>(R.id.leLoginWxBindVerify).setVerifyRefreshListener {
            mPresenter.refreshValidateCode(SessionUtil.getAccessLoginId())
        }

        // click bind
        findViewById<Button>(R.id.btnLoginWxBind).setOnClickListener {
            // Sends the current text of all four fields and the parsed WeChat info. The presenter
            // replies through one of the result callbacks below.
            mPresenter.loginAndBindWx(
                findViewById<LoginEditText>(R.id.leLoginWxBindCorp).text,
                findViewById<LoginEditText>(R.id.leLoginWxBindName).text,
                findViewById<LoginEditText>(R.id.leLoginWxBindPassword).text,
                findViewById<LoginEditText>(R.id.leLoginWxBindVerify).text,
                mWxLoginInfo
            )
        }
    }

    override fun loginOverrideResult() = intent2OverrideActivity()

    /**
     * A non-empty ad image URL reopens LoginActivity with an advertise bean built from the three
     * ad fields. Otherwise the user goes straight to the index screen.
     */
    override fun loginNecessaryDataResult(necessaryData: NecessaryDataBean) {
        if (necessaryData.adImageUrl.isNotEmpty()) {
            Intent(this, LoginActivity::class.java).apply {
                putExtra(
                    "login_intent_login_data",
                    LoginIntentBean.createAdvertiseBean(
                        necessaryData.adImageUrl,
                        necessaryData.adContentUrl,
                        necessaryData.adContentTitle
                    )
                )
            }.let { startActivity(it) }
        } else {
            intent2IndexActivity()
        }
    }

    override fun refreshValidateCodeResult(validateCode: String) {
        randomVerificationImg(
            validateCode,
            findViewById<LoginEditText>(R.id.leLoginWxBindVerify)
        )
    }

    override fun loginFailureResult(
        throwable: Throwable,
        corpCode: String,
        loginName: String,
        password: String
    ) {
        val errorMsg = ExceptionHandle.handleMessage(throwable)

        if (throwable is ApiException) {
            // FIRST_LOGIN_MODIFY_PWD opens the modify-password screen with the credentials just
            // tried, DEVICE_BOND_ERROR shows the bind-error popup, and any other API code shows
            // the handled message as a toast.
            when (throwable.code) {
                AppErrorCode.FIRST_LOGIN_MODIFY_PWD -> intent2ModifyPasswordActivity(
                    corpCode,
                    loginName,
                    password
                )
                AppErrorCode.DEVICE_BOND_ERROR -> getBindErrorPopup().show()
                else -> {
                    // An API error may carry a new encrypted captcha, which TbcAESUtil decodes and
                    // which is redrawn before the toast. A null or empty value leaves the current
                    // image in place.
                    val verifyCode = throwable.verifyCode
                    if (!verifyCode.isNullOrEmpty()) {
                        randomVerificationImg(
                            TbcAESUtil.decode(verifyCode),
                            findViewById<LoginEditText>(R.id.leLoginWxBindVerify)
                        )
                    }
                    showToast(errorMsg)
                }
            }
        } else {
            // A failure that is not an ApiException only shows the message from ExceptionHandle.
            showToast(errorMsg)
        }
    }
}
