package com.galmetra.lib.base.constant

import android.os.Build
import com.blankj.utilcode.util.Utils
import java.io.File

object CommonConstant {

    /**
     * Where downloaded images (the start page ad) are kept.
     */
    val TBC_IMG_DIR: String get() = File(Utils.getApp().filesDir, "img").path

    val OS_VERSION: String = Build.VERSION.RELEASE ?: ""

    val DEVICE_INFO: String = Build.MANUFACTURER + " " + Build.MODEL
}
