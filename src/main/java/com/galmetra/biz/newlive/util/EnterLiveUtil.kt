/*
 * Sends a user into a live session or its playback. prepareEnterLive asks the "biz_live_provider"
 * component for the session detail, then picks a route in the main-thread callback: hosts with
 * start rights go to startLive, finished sessions with no usable recording get a toast, and
 * everyone else goes to goToWatchLiveOrPlayback, after a password dialog for PRIVATE sessions.
 * goToWatchLiveOrPlayback opens a web page for seminars, logs a record view for finished sessions,
 * and checks the viewer limit for live ones before it opens the "biz_live" login activity.
 * startLive verifies the room login through "biz_live" and, for non-ppt rooms, asks for play
 * permission before it creates the stream.
 */
package com.galmetra.biz.newlive.util

import android.app.Activity
import android.content.Context
import com.billy.cc.core.component.CC
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.galmetra.android.defaults.live.domain.VHallActivityInfo
import com.galmetra.android.defaults.live.polyvpermission.PolyvPermission
import com.galmetra.biz.newlive.R
import com.galmetra.lib.base.dialog.LivePasswordDialog
import com.galmetra.lib.base.intent2TbcWeb
import com.galmetra.lib.base.utils.LoadingUtils
import com.galmetra.lib.base.utils.TbcEncryptUtils
import com.galmetra.lib.base.utils.WebUrlUtils

object EnterLiveUtil {

    /**
     * The context must be an Activity when the detail grants start rights, because the callback
     * casts it at that point; any other context type throws there.
     */
    fun prepareEnterLive(context: Context, id: String, liveType: String) {
        if (liveType == "courseware") {
            ToastUtils.showShort(R.string.biz_newlive_not_support_mobile_temporarily)
            return
        }
        // The callback dismisses this loader before it checks success, so it closes on both the
        // success path and the failure path.
        LoadingUtils.showLoading(context)
        CC.obtainBuilder("biz_live_provider")
                .setActionName("live_action_get_live_detail")
                .setParamWithNoKey(id)
                .build()
                .callAsyncCallbackOnMainThread { cc, result ->
                    LoadingUtils.dismissLoading()
                    if (result.isSuccess) {
                        // A successful result is taken to carry a VHallActivityInfo with no key,
                        // so any other payload type fails this cast.
                        val dataItem = result.dataItemWithNoKey as VHallActivityInfo
                        if (dataItem.startAuth == true) {
                            // The detail's password is stored encoded, so decodePass is true here;
                            // closeCallActivity is false, so the caller's screen stays open after
                            // a successful start.
                            startLive(dataItem, context as Activity, true, false)
                        } else if ("FINISH" == dataItem.status && (!dataItem.hasRecord || !dataItem.enableRecord)) {
                            ToastUtils.showShort(R.string.biz_newlive_live_no_playback)
                        } else if (dataItem.liveType == "seminar" && dataItem.isSeminarAttendAuth == true) {
                            goToWatchLiveOrPlayback(context, id, dataItem)
                        } else if (dataItem.viewType == "PRIVATE") {
                            // The dialog gets the expected password and calls the listener only on
                            // confirm, so entry goes ahead only through that button.
                            val dialog = LivePasswordDialog(context, dataItem.password)
                            dialog.setOnSureBtnClickListener { goToWatchLiveOrPlayback(context, id, dataItem) }
                            dialog.show()
                        } else {
                            goToWatchLiveOrPlayback(context, id, dataItem)
                        }
                    } else {
                        ToastUtils.showShort(result.errorMessage)
                    }
                }
    }

    private fun goToWatchLiveOrPlayback(context: Context, id: String, info: VHallActivityInfo) {
        // Seminars are checked before status, so a finished seminar still opens the web page, not
        // the playback flow.
        if (info.liveType == "seminar") {
            context.intent2TbcWeb(null, WebUrlUtils.getSeminarUrl(id))
        } else if ("FINISH" == info.status) {
            // Both calls are synchronous and run in order: the first logs the record view, and the
            // second opens the login activity with the whole detail serialized to JSON.
            CC.obtainBuilder("biz_live_provider")
                    .setActionName("live_action_watch_live_record")
                    .setParamWithNoKey(id)
                    .build()
                    .call()
            CC.obtainBuilder("biz_live")
                    .setActionName("login_intent_polyv_login_activity")
                    .setParamWithNoKey(GsonUtils.toJson(info))
                    .setContext(context)
                    .build()
                    .call()

        } else {//正在直播 看直播之前
            // Any status other than FINISH counts as live. The viewer-limit check must return
            // true; a failure or false shows the limit toast.
            CC.obtainBuilder("biz_live_provider")
                    .setActionName("live_action_get_live_concurrent")
                    .setParamWithNoKey(id)
                    .build()
                    .callAsyncCallbackOnMainThread { cc, result ->
                        if (result.isSuccess && result.dataItemWithNoKey as Boolean) {
                            CC.obtainBuilder("biz_live")
                                    .setActionName("login_intent_polyv_login_activity")
                                    .setParamWithNoKey(GsonUtils.toJson(info))
                                    .setContext(context)
                                    .build()
                                    .call()
                        } else {
                            ToastUtils.showShort(R.string.biz_newlive_total_concurrent)
                        }
                    }
        }
    }

    // 开始直播
    fun startLive(mVHallActivityInfo: VHallActivityInfo, mContext: Activity, decodePass: Boolean = false, closeCallActivity: Boolean = true) {
        // A password from the detail call is decoded first, while other callers pass a plain one
        // through unchanged.
        val password = if (decodePass) {
            TbcEncryptUtils.decode(mVHallActivityInfo.password)
        } else {
            mVHallActivityInfo.password
        }
        // ppt rooms use their own verify action, which also takes the activity id; other rooms go
        // through the polyv login and a permission step.
        if (mVHallActivityInfo.liveType == "ppt") {
            CC.obtainBuilder("biz_live")
                    .setActionName("verify_ppt_live_login")
                    .setContext(mContext)
                    .addParam("channelId", mVHallActivityInfo.roomId)
                    .addParam("password", password)
                    .addParam("Id", mVHallActivityInfo.id)
                    .build()
                    .callAsyncCallbackOnMainThread { cc, result ->
                        if (result.isSuccess) {
                            // The calling Activity is finished only after a successful verify and
                            // only when closeCallActivity is set.
                            if (closeCallActivity) mContext.finish()
                        } else {
                            ToastUtils.showShort(result.errorMessage)
                        }
                    }
        } else {
            CC.obtainBuilder("biz_live")
                    .setActionName("verify_polyv_login")
                    .setContext(mContext)
                    .addParam("channelId", mVHallActivityInfo.roomId)
                    .addParam("password", password)
                    .build()
                    .callAsyncCallbackOnMainThread { cc, result ->
                        if (result.isSuccess) {
                            // The stream is created only from the permission callback, so it runs
                            // after play permission is applied for, not straight after login.
                            val polyvPermission = PolyvPermission()
                            polyvPermission.setResponseCallback(PolyvPermission.ResponseCallback {
                                CC.obtainBuilder("biz_live")
                                        .setActionName("create_polyv_live_streaming")
                                        .setContext(mContext)
                                        .addParam("channelId", mVHallActivityInfo.roomId)
                                        .addParam("Id", mVHallActivityInfo.id)
                                        .build()
                                        .call()
                                if (closeCallActivity) mContext.finish()
                            })
                            polyvPermission.applyPermission(mContext, PolyvPermission.OperationType.play)
                        } else {
                            ToastUtils.showShort(result.errorMessage)
                        }
                    }
        }
    }
}
