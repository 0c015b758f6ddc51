package com.galmetra.lib.base.utils

import android.os.SystemClock

/**
 * Tells a second tap within 500 ms of the last accepted one, which callers ignore.
 */
object FastClickUtil {

    private const val MIN_INTERVAL = 500L
    private var lastClickTime = -MIN_INTERVAL

    @JvmStatic
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime in 0 until MIN_INTERVAL) return true
        lastClickTime = now
        return false
    }
}
