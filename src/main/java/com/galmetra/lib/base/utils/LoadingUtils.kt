package com.galmetra.lib.base.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/**
 * One loading dialog for the whole app: showing a new one replaces the last.
 */
object LoadingUtils {

    private var dialog: Dialog? = null

    /**
     * Shows the loading dialog over [context]; a context that is no live Activity shows nothing.
     */
    @JvmStatic
    fun showLoading(context: Context?) {
        dismissLoading()
        if (context !is Activity || context.isFinishing) return
        dialog = Dialog(context).apply {
            setContentView(ProgressBar(context))
            setCancelable(false)
            show()
        }
    }

    @JvmStatic
    fun dismissLoading() {
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }
}
