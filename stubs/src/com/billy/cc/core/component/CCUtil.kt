/*
 * Stand-in for the CC component bus: reads what a call handed to the activity it opened, from the
 * intent extras (the call id under EXTRA_KEY_CALL_ID, each parameter under its own key).
 */
package com.billy.cc.core.component

import android.app.Activity

object CCUtil {
    const val EXTRA_KEY_CALL_ID = "cc_navigate_call_id"

    @JvmStatic
    fun getNavigateCallId(activity: Activity): String? = activity.intent.getStringExtra(EXTRA_KEY_CALL_ID)

    @JvmStatic
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    fun <T> getNavigateParam(activity: Activity, key: String, defaultValue: T): T =
        activity.intent.extras?.get(key) as T? ?: defaultValue
}
