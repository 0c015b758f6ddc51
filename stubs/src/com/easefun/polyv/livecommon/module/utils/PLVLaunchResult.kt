/*
 * Stand-in for the Polyv live SDK (not served): opening a scene screen, its result, and the
 * plain screen that stands for a scene (it shows what it was opened with; no video is played).
 */
package com.easefun.polyv.livecommon.module.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.easefun.polyv.livecommon.module.config.PLVLiveChannelConfigFiller
import java.io.Serializable

class PLVLaunchResult private constructor(val isSuccess: Boolean, val errorMessage: String?) {

    companion object {
        const val EXTRA_CHANNEL_ID = "channelId"
        const val EXTRA_CHANNEL_TYPE = "channelType"
        const val EXTRA_VID = "vid"
        const val EXTRA_VIEWER_ID = "viewerId"
        const val EXTRA_VIEWER_NAME = "viewerName"
        const val EXTRA_ACTIVITY_INFO = "activityInfo"

        /**
         * Opens [screen] for the channel (a playback when [vid] is given) once the account is set.
         */
        fun launch(activity: Activity, screen: Class<out Activity>, channelId: String,
                   channelType: Serializable?, vid: String?, viewerId: String, viewerName: String,
                   activityInfo: Serializable?): PLVLaunchResult {
            val error = when {
                PLVLiveChannelConfigFiller.account == null -> "the live account is not set up"
                channelId.isBlank() || viewerId.isBlank() -> "channel id and viewer id are required"
                else -> null
            }
            if (error != null) return PLVLaunchResult(false, error)
            activity.startActivity(Intent(activity, screen)
                .putExtra(EXTRA_CHANNEL_ID, channelId)
                .putExtra(EXTRA_CHANNEL_TYPE, channelType)
                .putExtra(EXTRA_VID, vid)
                .putExtra(EXTRA_VIEWER_ID, viewerId)
                .putExtra(EXTRA_VIEWER_NAME, viewerName)
                .putExtra(EXTRA_ACTIVITY_INFO, activityInfo))
            return PLVLaunchResult(true, null)
        }
    }
}

/**
 * A scene screen: shows live or playback, the channel and the viewer.
 */
open class PLVSceneStandInActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val vid = intent.getStringExtra(PLVLaunchResult.EXTRA_VID)
        setContentView(TextView(this).apply {
            text = listOf(if (vid == null) "直播" else "回放 $vid",
                intent.getStringExtra(PLVLaunchResult.EXTRA_CHANNEL_ID),
                intent.getStringExtra(PLVLaunchResult.EXTRA_VIEWER_NAME)).joinToString("\n")
        })
    }
}
