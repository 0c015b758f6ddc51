package com.galmetra.lib.base.utils

import android.view.View
import android.view.ViewGroup

object X5WebVideoUtils {

    private val hiddenDescriptions = listOf("下载", "分享", "download", "share")

    /**
     * Hides the download and share buttons that a web video player puts into the window under
     * [view], found by their content descriptions, so a course video can't be taken out.
     */
    fun removeDownloadAndShare(view: View) {
        val description = view.contentDescription?.toString()?.lowercase()
        if (description != null && description in hiddenDescriptions) view.visibility = View.GONE
        if (view is ViewGroup) (0 until view.childCount).forEach { removeDownloadAndShare(view.getChildAt(it)) }
    }
}
