package com.galmetra.biz.login.ui

import android.graphics.drawable.Drawable
import com.galmetra.biz.login.R
import com.galmetra.lib.base.utils.ResUtils

/**
 * The launch image shown while an automatic login runs.
 */
internal fun LoginActivity.createLaunchImg(): Drawable = ResUtils.getDrawable(R.drawable.biz_login_launch)!!
