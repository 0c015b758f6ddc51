package com.galmetra.biz.web.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.galmetra.biz.web.R
import com.galmetra.lib.jsbridge.BridgeWebView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

/**
 * Opens a web screen as intent2TbcWeb does (storage granted) and plays the page's side of the
 * bridge: what the bridge script would send, and what native code sent back to the page.
 */
fun <T : Activity> openWeb(cls: Class<T>, title: String?, url: String = "http://localhost/page"): T =
    webController(cls, title, url).get()

fun <T : Activity> webController(cls: Class<T>, title: String?, url: String = "http://localhost/page"): ActivityController<T> {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    val data = Bundle().apply {
        putString("web_intent_data_title", title)
        putString("web_intent_data_url", url)
    }
    val intent = Intent(RuntimeEnvironment.getApplication(), cls).putExtra("web_intent_data", data)
    return Robolectric.buildActivity(cls, intent).setup().also { idle() }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

val Activity.web: BridgeWebView get() = findViewById(R.id.bridgeWebView)

val Activity.page: ShadowWebView get() = shadowOf(web)

/**
 * The page calls native handler [name] with [dataJson] and a callback.
 */
fun Activity.pageCalls(name: String, dataJson: String, callbackId: String = "cb1") =
    pageSends("""{"handlerName":"$name","data":$dataJson,"callbackId":"$callbackId"}""")

fun Activity.pageSends(message: String) {
    val native = page.getJavascriptInterface(BridgeWebView.NATIVE_INTERFACE)
    native.javaClass.getMethod("send", String::class.java).apply { isAccessible = true }.invoke(native, message)
    idle()
}

/**
 * What the page got last: a call of one of its handlers or an answer to one of its calls.
 */
val Activity.toPage: String get() = page.lastEvaluatedJavascript
