package com.galmetra.lib.base.utils

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/**
 * One loading dialog at a time, over the screen that asked for it.
 */
object LoadingUtils {

    private var dialog: Dialog? = null

    @JvmStatic
    fun showLoading(context: Context) {
        dismissLoading()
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
