/*
 * Shows a forget-password screen with two choices, and both pass on the bundle this screen
 * received. One choice opens MeLinkMobileActivity in SMS-code sign-in mode. The other asks the CC
 * component "child_provide" to start its reset-password account check. The bundle is read once,
 * lazily, and both click handlers share it.
 */
package com.galmetra.biz.login.ui

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.billy.cc.core.component.CC
import com.galmetra.biz.login.R
import com.galmetra.biz.login.mvp.presenter.LoginForgetPasswordPresenter
import com.galmetra.lib.base.base.BaseMvpActivity
import com.galmetra.lib.base.constant.LoginBizConstant

/**
 * forget password
 * 忘记密码
 */
class LoginForgetPasswordActivity : BaseMvpActivity<LoginForgetPasswordPresenter>() {

    /**
     * Falls back to an empty Bundle when the intent carries none, so both handlers always have a
     * non-null bundle to write into and pass on.
     */
    private val dataBundle by lazy {
        intent.getBundleExtra("login_intent_me_link_mobile_or_sms_code_sign_in_data")
                ?: Bundle()
    }

    override fun layoutId(): Int = R.layout.biz_login_forget_password_activity

    override fun createPresenter(): LoginForgetPasswordPresenter = LoginForgetPasswordPresenter()

    override fun initView() {
        setActTitle(getString(R.string.biz_login_forget_password))

        setLeftViewShowAndListener()

        findViewById<TextView>(R.id.tvSmsCodeSignInForgetPasswordActivity).setOnClickListener {
            Intent(this, MeLinkMobileActivity::class.java).apply {
                // Puts the SMS-code sign-in type into the shared bundle before sending it. Because
                // dataBundle is the same object on every click, the key stays in it and is also
                // sent by a later reset-password click.
                dataBundle.putInt(
                    "data_name_me_link_mobile_or_sms_code_sign_in_type",
                    LoginBizConstant.ModifyActivityType.ACTIVITY_SMS_CODE_SIGN_IN_TYPE.value
                )
                putExtra(
                    "login_intent_me_link_mobile_or_sms_code_sign_in_data",
                    dataBundle
                )
            }.let { startActivity(it) }
        }

        findViewById<TextView>(R.id.tvFindPasswordForgetPasswordActivity).setOnClickListener {
            CC.obtainBuilder("child_provide")
                .setActionName("child_intent_reset_pw_check_account_provide")
                .setContext(mContext)
                .addParam(
                    "login_intent_pwd_data",
                    dataBundle
                )
                .build()
                .call()
        }
    }
}
