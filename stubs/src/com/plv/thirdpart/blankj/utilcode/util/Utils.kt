/*
 * Stand-in for the Polyv live SDK (not served): its own copy of the utility holder, which keeps
 * the application that the SDK's toasts use.
 */
package com.plv.thirdpart.blankj.utilcode.util

import android.app.Application

object Utils {
    private var app: Application? = null

    @JvmStatic
    fun init(app: Application) {
        this.app = app
    }

    @JvmStatic
    fun getApp(): Application = app ?: throw IllegalStateException("the Polyv SDK is not initialised")
}
