/*
 * Stand-in for the Polyv live SDK (not served): short toasts over the application that the SDK
 * was initialised with.
 */
package com.plv.thirdpart.blankj.utilcode.util

import android.widget.Toast
import androidx.annotation.StringRes

object ToastUtils {
    @JvmStatic
    fun showShort(text: CharSequence?) {
        Toast.makeText(Utils.getApp(), text ?: "", Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showShort(@StringRes resId: Int) {
        showShort(Utils.getApp().getText(resId))
    }
}
