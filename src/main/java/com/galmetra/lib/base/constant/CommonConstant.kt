package com.galmetra.lib.base.constant

import android.content.pm.ApplicationInfo
import android.os.Build
import com.blankj.utilcode.util.Utils
import java.io.File

/**
 * App-wide constants.
 */
object CommonConstant {

    /**
     * Where downloaded images (the start page ad) are kept.
     */
    val TBC_IMG_DIR: String get() = File(Utils.getApp().filesDir, "img").path

    val OS_VERSION: String = Build.VERSION.RELEASE ?: ""

    val DEVICE_INFO: String = Build.MANUFACTURER + " " + Build.MODEL

    /**
     * The Polyv live account, read from the "polyv.app.id", "polyv.app.secret" and
     * "polyv.user.id" settings (system properties); empty while unset.
     */
    val POLYV_APP_ID: String get() = System.getProperty("polyv.app.id", "")

    val POLYV_APP_SECRET: String get() = System.getProperty("polyv.app.secret", "")

    val POLYV_USER_ID: String get() = System.getProperty("polyv.user.id", "")

    /**
     * Whether this is a debuggable build, which offers the developer aids.
     */
    fun getDebugMode(): Boolean = Utils.getApp().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
