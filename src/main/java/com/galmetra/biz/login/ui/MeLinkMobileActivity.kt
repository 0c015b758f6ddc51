/*
 * Drives one screen in two modes, chosen by an int in a launch bundle: binding a mobile number to
 * the account, or signing in with an SMS code plus a corp code. The bundle is read from the CC
 * navigation params when a CC call id exists, otherwise from the intent extra. The code-request
 * button and the next button run the same input checks, then call the presenter method for the
 * current mode. The presenter reports back through the View callbacks below, which start the
 * 60-second countdown, return the number to a CC caller, or open the next screen.
 */
package com.galmetra.biz.login.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.CCUtil
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.galmetra.biz.login.R
import com.galmetra.biz.login.constant.AppErrorCode
import com.galmetra.biz.login.mvp.contract.MeLinkMobileContract
import com.galmetra.biz.login.mvp.model.bean.LoginIntentBean
import com.galmetra.biz.login.mvp.model.bean.NecessaryDataBean
import com.galmetra.biz.login.mvp.presenter.MeLinkMobilePresenter
import com.galmetra.biz.login.ui.base.BaseLoginActivity
import com.galmetra.lib.base.constant.LoginBizConstant
import com.galmetra.lib.base.constant.LoginBizConstant.ModifyActivityType
import com.galmetra.lib.base.net.exception.ApiException
import com.galmetra.lib.base.net.exception.ExceptionHandle
import com.galmetra.lib.base.utils.FastClickUtil
import kotlinx.android.synthetic.main.biz_login_me_link_mobile_activity.*
import java.util.concurrent.TimeUnit

/**
 * 绑定手机号或者短信验证码登录
 */
class MeLinkMobileActivity : BaseLoginActivity<MeLinkMobilePresenter>(),
    MeLinkMobileContract.View {

    /**
     * Non-null only when the screen was opened through CC navigation. It decides both where
     * dataBundle is read from and whether sendLoginResult replies to a caller.
     */
    private val callId: String? by lazy { CCUtil.getNavigateCallId(this) }
    /**
     * Falls back to an empty Bundle, so the lazy values below get their defaults instead of
     * failing on null.
     */
    private val dataBundle: Bundle by lazy {
        if (callId != null) {
            CCUtil.getNavigateParam(this, "login_intent_me_link_mobile_or_sms_code_sign_in_data", Bundle())
        } else {
            intent.getBundleExtra("login_intent_me_link_mobile_or_sms_code_sign_in_data") ?: Bundle()
        }
    }
    /**
     * Defaults to bind mode when the key is absent. A value matching neither mode makes every when
     * block below do nothing.
     */
    private val activityType: Int by lazy { dataBundle.getInt("data_name_me_link_mobile_or_sms_code_sign_in_type", LoginBizConstant.ModifyActivityType.ACTIVITY_ME_LINK_MOBILE_TYPE.value) }
    /**
     * Only changes the title, and only in bind mode.
     */
    private val isModifyBindMobilePhone: Boolean by lazy { dataBundle.getBoolean("data_name_me_link_mobile_modify_bind_mobile_phone") }
    private val corpCode: String by lazy { dataBundle.getString("data_name_modify_pwd_corp_code", "") }
    /**
     * One listener is shared by all three fields, so editing any of them rechecks the next button.
     * The corp code is left out of this check and is validated on click instead.
     */
    private val onTextChangeListener by lazy {
        object : (String) -> Unit {
            // 手机号和验证码都已输入时才可点击下一步
            override fun invoke(text: String) {
                // For example, number "13800000000" with an empty code field leaves the button
                // disabled.
                btNextMeLinkMobileActivity.isEnabled =
                    getMobileNumberInput().isNotEmpty() && getSmsCodeInput().isNotEmpty()
            }
        }
    }

    override fun layoutId() = R.layout.biz_login_me_link_mobile_activity

    override fun createPresenter() = MeLinkMobilePresenter()

    override fun initView() {
        setLeftViewShowAndListener()
        when (activityType) {
            ModifyActivityType.ACTIVITY_ME_LINK_MOBILE_TYPE.value -> {
                this.setActTitle(
                    if (isModifyBindMobilePhone)
                        getString(R.string.biz_login_me_link_mobile_modify_mobile_phone_title)
                    else
                        getString(R.string.biz_login_me_link_mobile_title)
                )
                // Bind mode hides the corp code field, while SMS sign-in shows it.
                leMobileCorpCode.visibility = View.GONE
                tvDescribeMeLinkMobileActivity.text = getString(R.string.biz_login_me_link_mobile_description)
            }
            ModifyActivityType.ACTIVITY_SMS_CODE_SIGN_IN_TYPE.value -> {
                this.setActTitle(getString(R.string.biz_login_sms_code_sign_in_title))
                leMobileCorpCode.visibility = View.VISIBLE
                tvDescribeMeLinkMobileActivity.text = getString(R.string.biz_login_sms_code_sign_in_description)
            }
        }
        leMobileCorpCode.apply {
            // Prefills the corp code passed in the launch bundle.
            this.setText(corpCode)
            this.setTextChangedListener(onTextChangeListener)
        }
        leMobileNumber.apply { this.setTextChangedListener(onTextChangeListener) }
        leMobileVerify.apply {
            this.setTextChangedListener(onTextChangeListener)
            // Pressing done in the code field only hides the keyboard and does not submit.
            this.setActionDoneListener { KeyboardUtils.hideSoftInput(this@MeLinkMobileActivity) }
        }
        cdtvCountDownMeLinkMobileActivity.run {
            this.setNormalText(this.context.getString(R.string.biz_login_sms_code_btn_text))
            this.setCountDownText("", "s")
            this.setCloseKeepCountDown(false)
            this.setCountDownClickable(false)
            this.setShowFormatTime(false)
            this.setIntervalUnit(TimeUnit.SECONDS)
            // The countdown is not started here. It starts only when the presenter reports that a
            // code was sent, so a failed request leaves the button ready for another try.
            this.setOnClickListener {
                // Ignores taps that come too close after a previous click.
                if (FastClickUtil.isFastClick())
                    return@setOnClickListener
                // Checks run in a fixed order: corp code non-empty, then a simple mobile-number
                // pattern. The first failure shows its message and stops the click.
                if (getCorpCodeInput().isNullOrEmpty()) {
                    this@MeLinkMobileActivity.showToast(leMobileCorpCode.getContentDes())
                    return@setOnClickListener
                }
                if (!RegexUtils.isMobileSimple(getMobileNumberInput())) {
                    ToastUtils.showShort(getString(R.string.biz_login_regex_mobile_phone_text))
                    return@setOnClickListener
                }
                // Bind mode sends only the number, while sign-in also sends the corp code.
                when (activityType) {
                    ModifyActivityType.ACTIVITY_ME_LINK_MOBILE_TYPE.value -> {
                        mPresenter.sendMobileVerificationCode(getMobileNumberInput())
                    }
                    ModifyActivityType.ACTIVITY_SMS_CODE_SIGN_IN_TYPE.value -> {
                        mPresenter.sendPhoneLoginValidateCode(getCorpCodeInput(), getMobileNumberInput())
                    }
                }
            }
        }
        btNextMeLinkMobileActivity.setOnClickListener {
            if (FastClickUtil.isFastClick())
                return@setOnClickListener

            // These are the same checks as on the code button. The SMS code is not rechecked,
            // because the button is enabled only while that field is non-empty.
            if (getCorpCodeInput().isNullOrEmpty()) {
                this@MeLinkMobileActivity.showToast(leMobileCorpCode.getContentDes())
                return@setOnClickListener
            }
            if (!RegexUtils.isMobileSimple(getMobileNumberInput())) {
                ToastUtils.showShort(getString(R.string.biz_login_regex_mobile_phone_text))
                return@setOnClickListener
            }
            when (activityType) {
                ModifyActivityType.ACTIVITY_ME_LINK_MOBILE_TYPE.value -> {
                    mPresenter.bindMobilePhone(getMobileNumberInput(), getSmsCodeInput())
                }
                ModifyActivityType.ACTIVITY_SMS_CODE_SIGN_IN_TYPE.value -> {
                    mPresenter.phoneCodeLogin(getCorpCodeInput(), getMobileNumberInput(), getSmsCodeInput())
                }
            }
            // Hides the keyboard once the presenter call has been issued, before any result
            // arrives.
            KeyboardUtils.hideSoftInput(this@MeLinkMobileActivity)
        }
    }

    private fun checkInputRules(checkFailed: () -> Unit) {
        if (FastClickUtil.isFastClick()) {
            checkFailed()
        }
        if (getCorpCodeInput().isNullOrEmpty()) {
            this@MeLinkMobileActivity.showToast(leMobileCorpCode.getContentDes())
            checkFailed()
        }
        if (!RegexUtils.isMobileSimple(getMobileNumberInput())) {
            ToastUtils.showShort(getString(R.string.biz_login_regex_mobile_phone_text))
            checkFailed()
        }
    }

    /**
     * Returns the number to the CC caller as a keyless success result, then closes the screen.
     * When opened by a plain intent, it only closes.
     */
    private fun sendLoginResult() {
        if (callId != null) {
            CC.sendCCResult(callId, CCResult.successWithNoKey(getMobileNumberInput()))
        }
        onBackPressedSupport()
    }

    /**
     * Trimming means surrounding spaces affect neither the emptiness checks nor the number
     * pattern.
     */
    fun getMobileNumberInput(): String = leMobileNumber.getText().trim()

    fun getSmsCodeInput(): String = leMobileVerify.getText().trim()

    fun getCorpCodeInput(): String = leMobileCorpCode.getText().trim()

    override fun getVerificationCodeResult() {
        // The interval unit is seconds, so 60L gives a 60-second countdown.
        cdtvCountDownMeLinkMobileActivity.startCountDown(60L)
    }

    override fun bindMobilePhoneSucceed() {
        sendLoginResult()
    }

    override fun sendPhoneLoginValidateCodeResult() {
        cdtvCountDownMeLinkMobileActivity.startCountDown(60L)
    }

    override fun phoneCodeLoginOverrideResult() {
        // Called when the presenter reports that this sign-in overrides another one. It opens the
        // override screen.
        intent2OverrideActivity()
    }

    override fun phoneCodeLoginSuccessResult(necessaryData: NecessaryDataBean) {
        // A non-empty ad image URL opens LoginActivity with an advertise bean built from the image
        // URL, content URL and title. Otherwise it goes straight to the index screen.
        if (necessaryData.adImageUrl.isNotEmpty())
            startActivity(
                Intent(this, LoginActivity::class.java).apply {
                    putExtra(
                        "login_intent_login_data",
                        LoginIntentBean.createAdvertiseBean(
                            necessaryData.adImageUrl,
                            necessaryData.adContentUrl,
                            necessaryData.adContentTitle
                        )
                    )
                }
            )
        else
            intent2IndexActivity()
    }

    override fun phoneCodeLoginFailureResult(throwable: Throwable, corpCode: String) {
        // Computed up front for the toast branches. The two special codes do not show it.
        val errorMsg = ExceptionHandle.handleMessage(throwable)
        when (throwable) {
            is ApiException -> {
                when (throwable.code) {
                    AppErrorCode.FIRST_LOGIN_MODIFY_PWD -> {
                        // Passes the corp code the presenter gave back with the failure, plus two
                        // empty strings.
                        intent2ModifyPasswordActivity(corpCode, "", "")
                    }
                    AppErrorCode.DEVICE_BOND_ERROR -> {
                        // A device-binding error shows the bind-error popup instead of a toast.
                        getBindErrorPopup().show()
                    }
                    else -> {
                        showToast(errorMsg)
                    }
                }
            }
            else -> {
                // Non-API throwables, such as network failures, only show the handled message.
                showToast(errorMsg)
            }
        }
    }
}
