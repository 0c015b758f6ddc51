/*
 * Stand-in for the Polyv live SDK (not served): the cloud-class scene screen.
 */
package com.easefun.polyv.livecloudclass.scenes

import android.app.Activity
import com.easefun.polyv.livecommon.module.model.bean.PolyvActivityInfo
import com.easefun.polyv.livecommon.module.utils.PLVLaunchResult
import com.easefun.polyv.livecommon.module.utils.PLVSceneStandInActivity
import com.easefun.polyv.livescenes.feature.login.PLVLiveChannelType

class PLVLCCloudClassActivity : PLVSceneStandInActivity() {
    companion object {
        @JvmStatic
        fun launchLive(activity: Activity, channelId: String, channelType: PLVLiveChannelType,
                       viewerId: String, viewerName: String, activityInfo: PolyvActivityInfo) =
            PLVLaunchResult.launch(activity, PLVLCCloudClassActivity::class.java, channelId, channelType,
                null, viewerId, viewerName, activityInfo)

        /**
         * videoListType is dropped here, unlike the Polyv SDK, which hands it to the scene to
         * choose the playback list it plays from.
         */
        @JvmStatic
        fun launchPlayback(activity: Activity, channelId: String, channelType: PLVLiveChannelType,
                           vid: String, viewerId: String, viewerName: String,
                           activityInfo: PolyvActivityInfo, videoListType: Int) =
            PLVLaunchResult.launch(activity, PLVLCCloudClassActivity::class.java, channelId, channelType,
                vid, viewerId, viewerName, activityInfo)
    }
}
