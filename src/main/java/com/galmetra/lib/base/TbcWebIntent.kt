package com.galmetra.lib.base

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Opens the app's web screen on this URL, with this title (null: the page's own title).
 */
fun intent2TbcWeb(context: Context, title: String?, url: String) {
    context.startActivity(
        Intent().setClassName(context, "com.galmetra.biz.web.ui.TbcWebActivity")
            .putExtra("web_intent_data", Bundle().apply {
                putString("web_intent_data_title", title)
                putString("web_intent_data_url", url)
            })
    )
}
