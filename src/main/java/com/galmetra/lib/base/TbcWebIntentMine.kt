package com.galmetra.lib.base

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Opens the web screen (TbcWebActivity, named here by class name) with a title and a URL, in the
 * bundle TbcWebActivity reads.
 */
fun intent2TbcWeb(context: Context, title: String?, url: String) {
    val bundle = Bundle().apply {
        putString("web_intent_data_title", title)
        putString("web_intent_data_url", url)
    }
    context.startActivity(
        Intent().setClassName(context, "com.galmetra.biz.web.ui.TbcWebActivity")
            .putExtra("web_intent_data", bundle)
    )
}
