/*
 * Runs a two-way JSON message bridge between native code and the loaded page. Page messages arrive
 * through NativeInterface on a WebView thread, are posted to the main thread and dispatched by
 * receive, either to a registered handler or to a callback waiting from callHandler. Outgoing
 * calls and answers leave through send. Incoming data is converted with Gson to the type argument
 * that the handler's or callback's class declares. The screen hooks into page loads, titles and
 * file choosing through the set...Listener methods.
 */
package com.galmetra.lib.jsbridge

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * A WebView that talks with its page through the bridge script shipped in
 * assets/[BRIDGE_SCRIPT], injected each time a page finishes loading. The page sends JSON messages
 * to the [NATIVE_INTERFACE] object: {handlerName, data, callbackId} calls a handler registered
 * here, {responseId, responseData} answers a [callHandler]. Native messages of the same two forms
 * reach the page through `WebViewJavascriptBridge._handleMessageFromNative`.
 */
@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
class BridgeWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    /**
     * Shown centred over the page until a screen hides it.
     */
    val loadingView: ImageView = ImageView(context)

    /**
     * Keyed by handler name; registering a second handler under the same name replaces the first.
     */
    private val handlers = HashMap<String, BridgeHandler<*, *>>()
    /**
     * Callbacks of callHandler waiting for the page's answer, keyed by callbackId; each is removed
     * when its answer comes, so a second answer with the same id is ignored.
     */
    private val callbacks = HashMap<String, CallBackFunction<*>>()
    private var callbackIndex = 0
    /**
     * Page messages are handled on the main thread, where WebView calls such as evaluateJavascript
     * must run.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private var pageFinishedListener: ((WebView, String?) -> Unit)? = null
    private var receivedTitleListener: ((WebView, String?) -> Unit)? = null
    private var showFileChooserListener: ((WebView, ValueCallback<Array<Uri>>, WebChromeClient.FileChooserParams) -> Boolean)? =
        null

    /**
     * Read from the assets on the first finished page, then reused for every later page.
     */
    private val bridgeScript: String by lazy {
        context.assets.open(BRIDGE_SCRIPT).bufferedReader().use { it.readText() }
    }

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // Exposes NativeInterface to loaded pages as window.NativeBridge.
        addJavascriptInterface(NativeInterface(), NATIVE_INTERFACE)
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                // Injected on every finished load because each new page starts without the bridge;
                // the screen's listener runs after it.
                evaluateJavascript(bridgeScript, null)
                pageFinishedListener?.invoke(view, url)
            }
        }
        webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                receivedTitleListener?.invoke(view, title)
            }

            // With no listener, false leaves the file request to the WebView's default handling.
            override fun onShowFileChooser(
                view: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean = showFileChooserListener?.invoke(view, filePathCallback, fileChooserParams) ?: false
        }
        addView(loadingView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // scrollX and scrollY are added because child views move with the page content; this keeps
        // the view centred on screen. For example, width 1080, a view 200 wide and scrollX 0 give
        // x = 440.
        val x = scrollX + (width - loadingView.measuredWidth) / 2
        val y = scrollY + (height - loadingView.measuredHeight) / 2
        loadingView.layout(x, y, x + loadingView.measuredWidth, y + loadingView.measuredHeight)
    }

    fun registerHandler(handlerName: String, handler: BridgeHandler<*, *>) {
        handlers[handlerName] = handler
    }

    /**
     * Calls the page's handler [handlerName] with [data]; its answer goes to [function].
     */
    fun <T> callHandler(handlerName: String, data: Any?, function: CallBackFunction<T>?) {
        val message = JsonObject()
        message.addProperty("handlerName", handlerName)
        // toJsonTree(null) gives JsonNull, so the page receives data as null.
        message.add("data", GsonUtils.getGson().toJsonTree(data))
        // Without a function no callbackId is sent, so the page has nothing to answer to.
        if (function != null) {
            // Incremented before use, so the ids run native_cb_1, native_cb_2 and so on; the page
            // returns the id as responseId.
            val callbackId = "native_cb_${++callbackIndex}"
            callbacks[callbackId] = function
            message.addProperty("callbackId", callbackId)
        }
        send(message)
    }

    /**
     * Each of these setters keeps a single listener, and a later call replaces the earlier one.
     */
    fun setOnPageFinishedListener(listener: (WebView, String?) -> Unit) {
        pageFinishedListener = listener
    }

    fun setOnReceivedTitleListener(listener: (WebView, String?) -> Unit) {
        receivedTitleListener = listener
    }

    fun setOnShowFileChooserListener(listener: (WebView, ValueCallback<Array<Uri>>, WebChromeClient.FileChooserParams) -> Boolean) {
        showFileChooserListener = listener
    }

    /**
     * Loads the picture at [url] and hands it to [listener], or null when it can't be had.
     */
    fun getBitmapFromUrl(url: String?, listener: BitmapCallBackListener) {
        // The target is unsized, so Glide delivers the picture at its original size.
        Glide.with(this).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                listener.onBitmapCallBack(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                listener.onBitmapCallBack(null)
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    interface BitmapCallBackListener {
        fun onBitmapCallBack(bitmap: Bitmap?)
    }

    private fun send(message: JsonObject) {
        // The && guard skips the call when the bridge script isn't injected yet; such a message is
        // lost, and its callback stays in callbacks.
        evaluateJavascript("window.WebViewJavascriptBridge && WebViewJavascriptBridge._handleMessageFromNative($message);", null)
    }

    /**
     * The casts let handlers and callbacks of any declared type be called, since the data is first
     * converted to that type.
     */
    @Suppress("UNCHECKED_CAST")
    private fun receive(json: String) {
        val message = GsonUtils.fromJson(json, JsonObject::class.java)
        // A non-null responseId marks an answer to callHandler; any other message is a call from
        // the page.
        val responseId = message.get("responseId")?.takeUnless { it.isJsonNull }?.asString
        if (responseId != null) {
            val function = callbacks.remove(responseId) ?: return
            (function as CallBackFunction<Any>).onCallBack(
                read(message.get("responseData"), typeArgument(function, CallBackFunction::class.java, 0))
            )
            return
        }
        // A missing or unknown handlerName drops the message without a reply.
        val handler = handlers[message.get("handlerName")?.asString] ?: return
        val callbackId = message.get("callbackId")?.takeUnless { it.isJsonNull }?.asString
        val function = object : CallBackFunction<Any> {
            override fun onCallBack(data: Any?) {
                // When the page gave no callbackId, the handler's answer is discarded.
                if (callbackId == null) return
                val response = JsonObject()
                response.addProperty("responseId", callbackId)
                response.add("responseData", GsonUtils.getGson().toJsonTree(data))
                send(response)
            }
        }
        (handler as BridgeHandler<Any, Any>).handler(
            read(message.get("data"), typeArgument(handler, BridgeHandler::class.java, 0)), function
        )
    }

    /**
     * A missing field or JSON null becomes null without going through Gson.
     */
    private fun read(element: JsonElement?, type: Type): Any? =
        if (element == null || element.isJsonNull) null else GsonUtils.getGson().fromJson<Any>(element, type)

    /**
     * The type argument [index] with which [owner]'s class implements [type], else Object.
     */
    private fun typeArgument(owner: Any, type: Class<*>, index: Int): Type =
        owner.javaClass.genericInterfaces.filterIsInstance<ParameterizedType>()
            .firstOrNull { it.rawType == type }?.actualTypeArguments?.get(index) ?: Any::class.java

    /**
     * What the page's bridge script sends through; calls arrive off the main thread.
     */
    private inner class NativeInterface {
        @JavascriptInterface
        fun send(message: String) {
            // Posting moves the call off the WebView's thread; messages are handled in the order
            // they arrive.
            mainHandler.post { receive(message) }
        }
    }

    companion object {
        private const val BRIDGE_SCRIPT = "WebViewJavascriptBridge.js"
        /**
         * The name under which the page's bridge script finds the native object.
         */
        const val NATIVE_INTERFACE = "NativeBridge"
    }
}
