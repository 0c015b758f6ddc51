package com.galmetra.android.defaults

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.galmetra.biz.login.ui.LoginActivity
import com.galmetra.biz.login.utils.AutoLoginUtil

/**
 * The app's start: opens the login screen for the login saved last time (password or WeChat), else
 * for the login form.
 */
class LauncherActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, LoginActivity::class.java).putExtra("login_intent_login_data", AutoLoginUtil.getLoginIntentBean()))
        finish()
    }
}
