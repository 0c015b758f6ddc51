/*
 * Routes CC calls for this component to Polyv live features: a viewer login that opens a live or
 * playback room, RTMP push credential checks, the RTMP push screen, and a follow popup. onCall
 * dispatches on the action name. The viewer-login action parses a JSON PolyvActivityInfo, picks
 * playback when vid is non-blank and live otherwise, and logs in through the shared
 * PLVSceneLoginManager. The success callback then opens the e-commerce or cloud-class activity,
 * chosen by startWay. In the login paths a loading indicator is shown before the request and
 * dismissed on every early return, success or failure.
 */
package com.easefun.polyv.live

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.billy.cc.core.component.IMainThread
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.Utils
import com.easefun.polyv.live.popup.LiveFacePopUp
import com.easefun.polyv.live.rtmp.PolyvRTMPActivity
import com.easefun.polyv.livecloudclass.scenes.PLVLCCloudClassActivity
import com.easefun.polyv.livecommon.module.config.PLVLiveChannelConfigFiller
import com.easefun.polyv.livecommon.module.config.PLVLiveScene
import com.easefun.polyv.livecommon.module.model.bean.PolyvActivityInfo
import com.easefun.polyv.liveecommerce.scenes.PLVECLiveEcommerceActivity
import com.easefun.polyv.livescenes.feature.login.PolyvLiveLoginResult
import com.easefun.polyv.livescenes.feature.login.PolyvPlaybackLoginResult
import com.easefun.polyv.livescenes.feature.login.PLVSceneLoginManager
import com.easefun.polyvsdk.rtmp.core.login.PolyvRTMPLoginVerify
import com.plv.livescenes.feature.login.IPLVSceneLoginManager
import com.plv.thirdpart.blankj.utilcode.util.ToastUtils
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.constant.CommonConstant
import com.galmetra.lib.base.utils.CCUtils
import com.galmetra.lib.base.utils.LoadingUtils
import io.reactivex.disposables.Disposable

/**
 * Implements IComponent for action dispatch and IMainThread so that CC asks, for each action,
 * whether it must run on the main thread.
 */
class BizLiveComponent : IComponent, IMainThread {

    /**
     * Created on first use and reused by both live and playback logins of this component instance.
     */
    private val loginManager by lazy { PLVSceneLoginManager() }
    private var isParticipant = false

    @SuppressLint("CheckResult")
    override fun onCall(cc: CC): Boolean {
        val actionName = cc.actionName
        val context = cc.context
        when (actionName) {
            "login_intent_polyv_login_activity" -> {
                // Cloud SDK setup runs before the login flow, which relies on it.
                PolyvCloudClassApp.initCloud()
                intent2PolyvCloudClassHomeActivity(cc, context)
                // False because the result is sent synchronously inside
                // intent2PolyvCloudClassHomeActivity.
                return false
            }

            "verify_polyv_login" -> {
                //保利威云直播RTMP推流验证
                PolyvCloudClassApp.initRTMP()
                verifyPolyvLogin(cc, context)
                return true
            }

            "create_polyv_live_streaming" -> {
                //保利威创建直播流rtmp
                intent2PolyvRTMPActivity(context, cc)
                return false
            }

            "action_course_get_pop_up" -> {
                //关注弹框
                val liveFacePopUp = LiveFacePopUp(context)
                // The popup object itself is the result payload, sent without a key.
                CC.sendCCResult(cc.callId, CCResult.successWithNoKey(liveFacePopUp))
                return false
            }

            else -> {
            }
        }

        // Unknown action names fall through to here and get the unsupported-action error.
        CC.sendCCResult(cc.callId, CCResult.errorUnsupportedActionName())
        return false
    }

    private var verifyDispose: Disposable? = null

    /**
     * Channel id and password are read as nullable String params. A param of another type would
     * throw ClassCastException at the cast. The loading indicator shown here is not dismissed in
     * this method.
     */
    private fun verifyPolyvLogin(cc: CC, context: Context) {
        LoadingUtils.showLoading(context)
        PolyvRTMPLoginVerify.verify(cc.getParamItem("channelId") as String?, cc.getParamItem(
            "password") as String?, verifyLoginListener(cc), Utils.getApp())
    }

    private fun intent2PolyvCloudClassHomeActivity(cc: CC, context: Context) {
        // When this check returns true, the method returns without starting a login or sending a
        // result here.
        if (CCUtils.checkContextInstanceOfActivity(cc)) {
            return
        }
        checkToken(cc, context)
        // Success is sent as soon as the login request starts, before it finishes. Later login
        // failures reach the user only as toasts.
        CC.sendCCResult(cc.callId, CCResult.success())
    }

    private fun checkToken(cc: CC, context: Context) {
        LoadingUtils.showLoading(context)

        // The no-key param must be a JSON string of PolyvActivityInfo. Its roomId serves as the
        // Polyv channel id.
        val polyvActivityInfo =
            GsonUtils.fromJson(cc.getParamItemWithNoKey() as String?,
                PolyvActivityInfo::class.java)
        val vid = polyvActivityInfo.vid
        val channelId = polyvActivityInfo.roomId

        // isTrimEmpty treats whitespace as empty, so a vid of " " takes the live branch.
        if (!StringUtils.isTrimEmpty(vid)) {
            loginPlayback(context, channelId, vid, polyvActivityInfo)
        } else {
            loginLive(context, channelId, polyvActivityInfo)
        }

    }

    private fun loginLive(
        context: Context,
        channelId: String?,
        polyvActivityInfo: PolyvActivityInfo,
    ) {
        // An empty or null channel returns without logging in, dismissing the loading shown in
        // checkToken.
        if (channelId.isNullOrEmpty()) {
            LoadingUtils.dismissLoading()
            return
        }
        // Only startWay exactly equal to "APP" selects e-commerce. Any other value, including null
        // or "app", selects cloud class.
        val scene = if (polyvActivityInfo.startWay == "APP") {
            PLVLiveScene.ECOMMERCE
        } else {
            PLVLiveScene.CLOUDCLASS
        }

        // The request is asynchronous, and the listener below runs when it completes.
        loginManager.loginLive(CommonConstant.POLYV_APP_ID, CommonConstant.POLYV_APP_SECRET,
            CommonConstant.POLYV_USER_ID, channelId, object :
            IPLVSceneLoginManager.OnLoginListener<PolyvLiveLoginResult> {
            override fun onLoginSuccess(polyvLiveLoginResult: PolyvLiveLoginResult) {
                LoadingUtils.dismissLoading()
                // Account configuration is filled only after a successful login and before any
                // activity is launched.
                PLVLiveChannelConfigFiller.setupAccount(CommonConstant.POLYV_USER_ID,
                    CommonConstant.POLYV_APP_ID, CommonConstant.POLYV_APP_SECRET)
                val channelType = polyvLiveLoginResult.channelType
                when (scene) {
                    PLVLiveScene.CLOUDCLASS -> {
                        // The channel type returned by the login must be supported by the chosen
                        // scene. Otherwise only a toast is shown and nothing is launched.
                        if (PLVLiveScene.isCloudClassSceneSupportType(channelType)) {
                            // The CC context must be an Activity here, or the cast throws.
                            val result = PLVLCCloudClassActivity.launchLive(
                                context as Activity,
                                channelId,
                                channelType,
                                getViewerId(context),
                                getViewerName(context),
                                polyvActivityInfo)
                            // A launch that reports failure is surfaced only through its error
                            // message toast.
                            if (!result.isSuccess) {
                                ToastUtils.showShort(result.errorMessage)
                            }
                        } else {
                            ToastUtils.showShort(R.string.plv_scene_login_toast_cloudclass_no_support_type)
                        }
                    }

                    PLVLiveScene.ECOMMERCE -> {
                        if (PLVLiveScene.isLiveEcommerceSceneSupportType(channelType)) {
                            val result = PLVECLiveEcommerceActivity.launchLive(
                                context as Activity,
                                channelId,
                                getViewerId(context),
                                getViewerName(context),
                                polyvActivityInfo)
                            if (!result.isSuccess) {
                                ToastUtils.showShort(result.errorMessage)
                            }
                        } else {
                            ToastUtils.showShort(R.string.plv_scene_login_toast_liveecommerce_no_support_type)
                        }
                    }

                    else -> {}
                }
            }

            // No CC result is sent on failure, because the caller already received success.
            override fun onLoginFailed(msg: String, throwable: Throwable) {
                LoadingUtils.dismissLoading()
                ToastUtils.showShort(msg)
                throwable.printStackTrace()
            }
        }
        )
    }

    private fun loginPlayback(
        context: Context,
        channelId: String?,
        vidID: String?,
        polyvActivityInfo: PolyvActivityInfo,
    ) {
        // Playback needs both a channel and a vid; if either is null or empty, it returns early
        // and dismisses the loading.
        if (channelId.isNullOrEmpty() || vidID.isNullOrEmpty()) {
            LoadingUtils.dismissLoading()
            return
        }
        val scene = if (polyvActivityInfo.startWay == "APP") {
            PLVLiveScene.ECOMMERCE
        } else {
            PLVLiveScene.CLOUDCLASS
        }

        // Same flow as loginLive, but the vid is also passed so the playback video is resolved.
        loginManager.loginPlayback(CommonConstant.POLYV_APP_ID, CommonConstant.POLYV_APP_SECRET,
            CommonConstant.POLYV_USER_ID, channelId, vidID,
            object : IPLVSceneLoginManager.OnLoginListener<PolyvPlaybackLoginResult> {
                override fun onLoginSuccess(polyvPlaybackLoginResult: PolyvPlaybackLoginResult) {
                    LoadingUtils.dismissLoading()
                    PLVLiveChannelConfigFiller.setupAccount(CommonConstant.POLYV_USER_ID,
                        CommonConstant.POLYV_APP_ID, CommonConstant.POLYV_APP_SECRET)
                    val channelType = polyvPlaybackLoginResult.channelType
                    when (scene) {
                        PLVLiveScene.CLOUDCLASS -> {
                            if (PLVLiveScene.isCloudClassSceneSupportType(channelType)) {
                                // Playback needs the vid on top of the live launch arguments.
                                val result = PLVLCCloudClassActivity.launchPlayback(
                                    context as Activity,
                                    channelId,
                                    channelType,
                                    vidID,
                                    getViewerId(context),
                                    getViewerName(context),
                                    polyvActivityInfo,
                                    0
                                )
                                if (!result.isSuccess) {
                                    ToastUtils.showShort(result.errorMessage)
                                }
                            } else {
                                ToastUtils.showShort(R.string.plv_scene_login_toast_cloudclass_no_support_type)
                            }
                        }

                        PLVLiveScene.ECOMMERCE -> {
                            if (PLVLiveScene.isLiveEcommerceSceneSupportType(channelType)) {
                                // The e-commerce playback launch takes no channel type, unlike the
                                // cloud-class one.
                                val result = PLVECLiveEcommerceActivity.launchPlayback(
                                    context as Activity,
                                    channelId,
                                    vidID,
                                    getViewerId(context),
                                    getViewerName(context),
                                    polyvActivityInfo,
                                    0
                                )
                                if (!result.isSuccess) {
                                    ToastUtils.showShort(result.errorMessage)
                                }
                            } else {
                                ToastUtils.showShort(R.string.plv_scene_login_toast_liveecommerce_no_support_type)
                            }
                        }

                        else -> {
                        }
                    }
                }

                // Failure handling matches the live path: dismiss, toast, and print the stack
                // trace.
                override fun onLoginFailed(msg: String, throwable: Throwable) {
                    LoadingUtils.dismissLoading()
                    ToastUtils.showShort(msg)
                    throwable.printStackTrace()
                }
            })
    }

    /**
     * Starts the RTMP push screen with the channel and configuration ids from the CC params, plus
     * fixed orientation, definition, beauty and mirror settings.
     */
    private fun intent2PolyvRTMPActivity(context: Context, cc: CC) {
        if (CCUtils.checkContextInstanceOfActivity(cc)) {
            return
        }
        val intent = Intent(context, PolyvRTMPActivity::class.java)
        intent.apply {
            // A missing channelId param puts a null extra rather than failing.
            putExtra("channelId", cc.getParamItem("channelId") as String?)
            putExtra("orientation", 1) //横屏或竖屏
            putExtra("definition", 2) //初始清晰度，直接使用分辨率
            putExtra(
                "isBeautyOn",
                true) // 是否开启美颜
            putExtra("isMirrorOn", true) // 是否开启镜像
            putExtra("Id", cc.getParamItem("Id") as String?)// 配置 Id 标识
        }
        // Starts the activity from the CC context, then reports success at once without waiting
        // for the screen.
        context.startActivity(intent)
        CC.sendCCResult(cc.callId, CCResult.success())
    }

    override fun shouldActionRunOnMainThread(actionName: String?, cc: CC?): Boolean {
        // Only the two login-related actions are forced onto the main thread, because both show a
        // loading UI. For the other actions this returns false, leaving CC free to choose the
        // thread.
        return when (actionName) {
            "verify_polyv_login" -> true

            "login_intent_polyv_login_activity" -> true
            else -> false
        }
    }

    /**
     * Falls back to "1" when there is no user info or its userId is null.
     */
    private fun getViewerId(context: Context): String {
        return GlobalData.getInstance().userInfo?.userId ?: "1"
    }

    private fun getViewerName(context: Context): String {
        // Falls back to "观众" plus the viewer id. For example, with no user info the name is "观众1".
        return GlobalData.getInstance().userInfo?.userName ?: "观众${getViewerId(context)}"
    }

    /**
     * CC routes calls to this component by this name.
     */
    override fun getName(): String {
        return "biz_live"
    }

    private var getTokenDisposable: Disposable? = null
    private var liveDetailDisposable: Disposable? = null

}
