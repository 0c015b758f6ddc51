/*
 * Wires named native handlers into a BridgeWebView so its pages can ask the app to act. Each
 * register function makes one registerHandler call. Most go through handOn, which forwards the
 * page's JSON to a CC component action and answers the page on the main thread with the CCResult's
 * success flag. The rest act directly: load a bitmap and save it, start an activity, post an
 * EventBus event, or start a WeChat payment. Every handler built here replies through the private
 * answer extension, which lets any value be sent back.
 */
package com.galmetra.lib.jsbridge.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ToastUtils
import com.galmetra.lib.base.bean.EventFinishCourseAct
import com.galmetra.lib.base.intent2TbcWeb
import com.galmetra.lib.base.utils.ImageCompressUtils
import com.galmetra.lib.jsbridge.BridgeHandler
import com.galmetra.lib.jsbridge.BridgeWebView
import com.galmetra.lib.jsbridge.CallBackFunction
import com.google.gson.JsonElement
import org.greenrobot.eventbus.EventBus
import wechat.pay.WeChatPay
import java.io.File

/**
 * Registers the native handlers that the app's pages call. Each is registered under its
 * function's name less "Register" (setTitleText, jsOpenUrl, ...) and answers the page. A handler
 * that hands on to another module makes a CC call with the page's data as its parameter and
 * answers whether the call went through.
 */
object JSBridgeHandlerUtils {

    /**
     * The three title registrations pass the caller's handler through unchanged. They fix only the
     * name the page uses and the typed input: Int for the status bar and the right button, String
     * for the title text.
     */
    fun setTitleStatusBarRegister(webView: BridgeWebView, handler: BridgeHandler<Int, Any>) =
        webView.registerHandler("setTitleStatusBar", handler)

    fun setTitleTextRegister(webView: BridgeWebView, handler: BridgeHandler<String, Any>) =
        webView.registerHandler("setTitleText", handler)

    fun setTitleRightBtnRegister(webView: BridgeWebView, handler: BridgeHandler<Int, Any>) =
        webView.registerHandler("setTitleRightBtn", handler)

    /**
     * The task module scans; the page gets what was read.
     */
    fun scanQRCodeForResultRegister(webView: BridgeWebView) =
        handOn(webView, "scanQRCodeForResult", "biz_task_provide", "task_click_scan_provide") {
            // Replies with the CCResult's no-key data item instead of the default success flag, so
            // the page receives the scanned content itself.
            it.getDataItemWithNoKey<Any>()
        }

    /**
     * Saves the picture at the page's address (http or a data: URL) among the app's pictures,
     * compressed, and shows it in the gallery.
     */
    fun saveImageRegister(webView: BridgeWebView) {
        webView.registerHandler("saveImage", object : BridgeHandler<String, Any> {
            override fun handler(data: String?, function: CallBackFunction<out Any>) {
                // The bitmap arrives through a listener, so the reply to the page is sent from
                // onBitmapCallBack, not from handler.
                webView.getBitmapFromUrl(data, object : BridgeWebView.BitmapCallBackListener {
                    override fun onBitmapCallBack(bitmap: Bitmap?) {
                        // A null bitmap means nothing could be loaded from the address: the page
                        // hears false and nothing is written.
                        if (bitmap == null) {
                            ToastUtils.showShort("图片保存失败")
                            function.answer(false)
                            return
                        }
                        // The bitmap is encoded as JPEG at quality 100 before it is handed to the
                        // compressor. The file is named IMG_ plus the current milliseconds, inside
                        // the app's external pictures directory.
                        ImageCompressUtils.saveAndCompressImage(
                            webView.context, ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG, 100),
                            PathUtils.getExternalAppPicturesPath() + File.separator,
                            "IMG_${System.currentTimeMillis()}.jpg", true
                        )
                        ToastUtils.showShort("图片已保存到相册")
                        // True is sent only after saveAndCompressImage has returned, and the toast
                        // comes before the reply.
                        function.answer(true)
                    }
                })
            }
        })
    }

    /**
     * Opens {title, url} in the app's web screen.
     */
    fun jsOpenUrlRegister(webView: BridgeWebView) {
        webView.registerHandler("jsOpenUrl", object : BridgeHandler<Map<String, String>, Any> {
            override fun handler(data: Map<String, String>?, function: CallBackFunction<out Any>) {
                // A null map or a missing key passes a null title or url on. The page hears true
                // whatever intent2TbcWeb does with them.
                webView.context.intent2TbcWeb(data?.get("title"), data?.get("url"))
                function.answer(true)
            }
        })
    }

    /**
     * Opens a module of the app by its component: {componentName, actionName, params}.
     */
    fun jsOpenModuleRegister(webView: BridgeWebView) {
        webView.registerHandler("jsOpenModule", object : BridgeHandler<Map<String, Any>, Any> {
            @Suppress("UNCHECKED_CAST")
            override fun handler(data: Map<String, Any>?, function: CallBackFunction<out Any>) {
                // Each missing or wrongly typed field falls back: the component and action names
                // to an empty string, params to an empty map. Because as? is used, a malformed
                // request still builds a CC call instead of throwing a cast error, and the page
                // hears result.isSuccess.
                CC.obtainBuilder(data?.get("componentName") as? String ?: "")
                    .setActionName(data?.get("actionName") as? String ?: "")
                    .setContext(webView.context)
                    .setParams(data?.get("params") as? Map<String, Any?> ?: emptyMap())
                    .build()
                    .callAsyncCallbackOnMainThread { _, result -> function.answer(result.isSuccess) }
            }
        })
    }

    fun updateUserInfoRegister(webView: BridgeWebView) =
        handOn(webView, "updateUserInfo", "biz_mine_provide", "mine_update_user_info_provide")

    fun shareSocializeRegister(webView: BridgeWebView) =
        handOn(webView, "shareSocialize", "biz_share_provide", "share_socialize_provide")

    fun viewBigPictureRegister(webView: BridgeWebView) =
        handOn(webView, "viewBigPicture", "biz_community_provide", "community_view_big_picture_provide")

    /**
     * The page asks to be closed.
     */
    fun closeWebPageRegister(webView: BridgeWebView, activity: Activity) {
        webView.registerHandler("closeWebPage", object : BridgeHandler<Any, Any> {
            override fun handler(data: Any?, function: CallBackFunction<out Any>) {
                // The reply is sent before finish(), while the activity that hosts the web view is
                // still running.
                function.answer(true)
                activity.finish()
            }
        })
    }

    fun openStudyMapStageDetailRegister(webView: BridgeWebView) =
        handOn(webView, "openStudyMapStageDetail", "biz_task_provide", "task_open_study_map_stage_detail_provide")

    fun downloadResourcesRegister(webView: BridgeWebView) =
        handOn(webView, "downloadResources", "biz_mine_provide", "mine_download_resources_provide")

    fun playScoRegister(webView: BridgeWebView) =
        handOn(webView, "playSco", "biz_task_provide", "task_play_sco_provide")

    /**
     * The page's course is finished: course screens hear it through EventFinishCourseAct.
     */
    fun finishCourseRegister(webView: BridgeWebView) {
        webView.registerHandler("finishCourse", object : BridgeHandler<Any, Any> {
            override fun handler(data: Any?, function: CallBackFunction<out Any>) {
                // A new EventFinishCourseAct is posted on the default bus. The page gets true
                // whether or not any subscriber is registered.
                EventBus.getDefault().post(EventFinishCourseAct())
                function.answer(true)
            }
        })
    }

    fun enterTinyCourseRegister(webView: BridgeWebView) =
        handOn(webView, "enterTinyCourse", "biz_live_provider", "live_enter_tiny_course_provide")

    fun publishVoteResultRegister(webView: BridgeWebView) =
        handOn(webView, "publishVoteResult", "biz_community_provide", "community_publish_vote_result_provide")

    fun toVipCourseDetailRegister(webView: BridgeWebView) =
        handOn(webView, "toVipCourseDetail", "biz_task_provide", "task_click_vip_course_detail_provide")

    fun accomplishedNoviceTaskRegister(webView: BridgeWebView) =
        handOn(webView, "accomplishedNoviceTask", "biz_mine_provide", "mine_accomplished_novice_task_provide")

    fun completedActivityRegister(webView: BridgeWebView) =
        handOn(webView, "completedActivity", "biz_task_provide", "task_completed_activity_provide")

    /**
     * The order and pay names share one handler body through payRegister; only the name the page
     * calls differs.
     */
    fun wechatOrderRegister(webView: BridgeWebView) = payRegister(webView, "wechatOrder")

    fun wechatPayRegister(webView: BridgeWebView) = payRegister(webView, "wechatPay")

    fun openJingoalMallRegister(webView: BridgeWebView) =
        handOn(webView, "openJingoalMall", "biz_mine_provide", "mine_open_jingoal_mall_provide")

    /**
     * Opens the page's URL in another app (the browser) instead of the app's web screen.
     */
    fun jsOpenUrlWithoutAppRegister(webView: BridgeWebView) {
        webView.registerHandler("jsOpenUrlWithoutApp", object : BridgeHandler<String, Any> {
            override fun handler(data: String?, function: CallBackFunction<out Any>) {
                // runCatching turns a failed start into false. Examples: a null data string
                // (Uri.parse rejects null), no app able to view the URI, or a context that cannot
                // start an activity without a new-task flag.
                function.answer(runCatching {
                    webView.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(data)))
                }.isSuccess)
            }
        })
    }

    fun jsOpenWXMiniProgramRegister(webView: BridgeWebView) =
        handOn(webView, "jsOpenWXMiniProgram", "biz_login_provider", "login_open_wx_mini_program_provide")

    /**
     * Orders or pays through WeChat; the page is told whether it was paid.
     */
    private fun payRegister(webView: BridgeWebView, handlerName: String) {
        webView.registerHandler(handlerName, object : BridgeHandler<JsonElement, Any> {
            override fun handler(data: JsonElement?, function: CallBackFunction<out Any>) {
                // The JSON is passed on as its text, or as null when the page sent nothing. The
                // value WeChatPay hands to its callback goes to the page unchanged.
                WeChatPay.request(webView.context, data?.toString()) { function.answer(it) }
            }
        })
    }

    /**
     * Forwards the page's data to componentName and actionName as the no-key parameter. A JSON
     * primitive is unwrapped with asString, so a page string "abc" arrives as abc, not as the
     * quoted text. Objects and arrays arrive as their JSON text, and absent data becomes a null
     * parameter. The answer function turns the CCResult into the reply, by default its success
     * flag.
     */
    private fun handOn(
        webView: BridgeWebView,
        handlerName: String,
        componentName: String,
        actionName: String,
        answer: (CCResult) -> Any? = { it.isSuccess }
    ) {
        webView.registerHandler(handlerName, object : BridgeHandler<JsonElement, Any> {
            override fun handler(data: JsonElement?, function: CallBackFunction<out Any>) {
                // The call runs asynchronously, so handler returns at once and the page is
                // answered later on the main thread.
                CC.obtainBuilder(componentName)
                    .setActionName(actionName)
                    .setContext(webView.context)
                    .setParamWithNoKey(data?.let { if (it.isJsonPrimitive) it.asString else it.toString() })
                    .build()
                    .callAsyncCallbackOnMainThread { _, result -> function.answer(answer(result)) }
            }
        })
    }

    /**
     * Handlers receive CallBackFunction<out Any>, which accepts no argument. Casting to
     * CallBackFunction<Any> lets them reply with a Boolean, a scan result or a pay result. The
     * cast is unchecked at runtime because of type erasure.
     */
    @Suppress("UNCHECKED_CAST")
    private fun CallBackFunction<out Any>.answer(data: Any?) = (this as CallBackFunction<Any>).onCallBack(data)
}
