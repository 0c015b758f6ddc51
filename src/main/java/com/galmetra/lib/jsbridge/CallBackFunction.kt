package com.galmetra.lib.jsbridge

/**
 * An answer across the bridge: to the page from a native handler, or to native code from a page
 * handler that [BridgeWebView.callHandler] called (then read as [T]).
 */
interface CallBackFunction<T> {
    fun onCallBack(data: T?)
}
