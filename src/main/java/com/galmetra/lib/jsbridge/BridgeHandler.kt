package com.galmetra.lib.jsbridge

/**
 * A native handler that the page calls by the name it is registered under
 * ([BridgeWebView.registerHandler]). [data] is the page's data read as [T] (the type argument of
 * the implementing class); the answer given to [function] goes back to the page.
 */
interface BridgeHandler<T, R> {
    fun handler(data: T?, function: CallBackFunction<out R>)
}
