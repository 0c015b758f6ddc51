package com.easefun.polyv.live

import com.blankj.utilcode.util.Utils

/**
 * Sets up the Polyv live SDK before its first use; later calls do nothing more.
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
