/*
 * Calls the share component's socialize action asynchronously. The bean goes as Gson JSON under no
 * key and the bitmap as share_bitmap, and the result callback on the main thread does nothing.
 */
package com.galmetra.biz.web.ui

import android.content.Context
import android.graphics.Bitmap
import com.billy.cc.core.component.CC
import com.blankj.utilcode.util.GsonUtils
import com.galmetra.lib.jsbridge.bean.ShareSocializeBean

/**
 * Hands the page's share data and its picture to the share module.
 */
internal fun Context.defaultShare(shareBean: ShareSocializeBean, bitmap: Bitmap) {
    CC.obtainBuilder("biz_share_provide")
        .setActionName("share_socialize_provide")
        .setContext(this)
        .setParamWithNoKey(GsonUtils.toJson(shareBean))
        .addParam("share_bitmap", bitmap)
        .build()
        .callAsyncCallbackOnMainThread { _, _ -> }
}
