package com.galmetra.lib.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView

/**
 * Opens the app's web screen (TbcWebActivity, named by class so that no module depends on the
 * web module) on [url], titled [title]; without a title the screen shows the page's own.
 */
fun Context.intent2TbcWeb(title: String?, url: String?) {
    val data = Bundle()
    data.putString("web_intent_data_title", title)
    data.putString("web_intent_data_url", url)
    val intent = Intent().setClassName(this, "com.galmetra.biz.web.ui.TbcWebActivity")
        .putExtra("web_intent_data", data)
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

@JvmName("intent2TbcWebOf")
fun intent2TbcWeb(context: Context, title: String?, url: String?) = context.intent2TbcWeb(title, url)

/**
 * Stops the page and frees the web view once its screen is gone.
 */
fun WebView.doDestroy() {
    stopLoading()
    (parent as? ViewGroup)?.removeView(this)
    destroy()
}
