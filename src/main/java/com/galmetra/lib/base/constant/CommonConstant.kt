package com.galmetra.lib.base.constant

import android.content.pm.ApplicationInfo
import com.blankj.utilcode.util.Utils

object CommonConstant {

    /**
     * Whether this is a debuggable build, which offers the developer aids.
     */
    fun getDebugMode(): Boolean = Utils.getApp().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
