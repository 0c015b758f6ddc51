package com.galmetra.lib.base.utils

import android.app.Activity
import com.billy.cc.core.component.CC

/**
 * Checks shared by the component calls.
 */
object CCUtils {

    /**
     * True when the call's context is no Activity, so the action can open no screen from it and
     * the caller returns early.
     */
    @JvmStatic
    fun checkContextInstanceOfActivity(cc: CC): Boolean = cc.context !is Activity
}
