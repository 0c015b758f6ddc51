/*
 * Stand-in for the Polyv live SDK (not served): the e-commerce scene screen.
 */
package com.easefun.polyv.liveecommerce.scenes

import android.app.Activity
import com.easefun.polyv.livecommon.module.model.bean.PolyvActivityInfo
import com.easefun.polyv.livecommon.module.utils.PLVLaunchResult
import com.easefun.polyv.livecommon.module.utils.PLVSceneStandInActivity

class PLVECLiveEcommerceActivity : PLVSceneStandInActivity() {
    companion object {
        @JvmStatic
        fun launchLive(activity: Activity, channelId: String, viewerId: String, viewerName: String,
                       activityInfo: PolyvActivityInfo) =
            PLVLaunchResult.launch(activity, PLVECLiveEcommerceActivity::class.java, channelId, null,
                null, viewerId, viewerName, activityInfo)

        /**
         * videoListType is dropped here, unlike the Polyv SDK, which passes it on to choose the
         * playback list.
         */
        @JvmStatic
        fun launchPlayback(activity: Activity, channelId: String, vid: String, viewerId: String,
                           viewerName: String, activityInfo: PolyvActivityInfo, videoListType: Int) =
            PLVLaunchResult.launch(activity, PLVECLiveEcommerceActivity::class.java, channelId, null,
                vid, viewerId, viewerName, activityInfo)
    }
}
