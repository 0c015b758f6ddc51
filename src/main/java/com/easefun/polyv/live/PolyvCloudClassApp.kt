package com.easefun.polyv.live

import com.blankj.utilcode.util.Utils

/**
 * Sets up the Polyv live SDK before it is used; a repeated call sets it up again, which is harmless.
 */
object PolyvCloudClassApp {

    /**
     * Readies the cloud-class and e-commerce scenes (their toasts need the application).
     */
    @JvmStatic
    fun initCloud() {
        com.plv.thirdpart.blankj.utilcode.util.Utils.init(Utils.getApp())
    }

    /**
     * Readies the RTMP streaming part of the SDK.
     */
    @JvmStatic
    fun initRTMP() {
        com.plv.thirdpart.blankj.utilcode.util.Utils.init(Utils.getApp())
    }
}
