/*
 * Builds a MaterialDialog from this library's string resources and shows it at once.
 */
package com.galmetra.lib.base.utils

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.AppUtils
import com.galmetra.lib.base.R

object DialogUtils {

    /**
     * Asks before leaving the app; confirming closes every screen.
     */
    @JvmStatic
    fun showAppExitDialog(context: Context) {
        MaterialDialog(context).show {
            message(R.string.lib_base_exit_app_message)
            positiveButton(R.string.lib_base_exit_app) { AppUtils.exitApp() }
            // The negative button has no action, so it only dismisses the dialog and the app keeps
            // running.
            negativeButton(R.string.lib_base_cancel)
        }
    }
}
