/*
 * Stand-in for the Polyv live SDK (not served): the two watching scenes and the channel types
 * each can show.
 */
package com.easefun.polyv.livecommon.module.config

import com.easefun.polyv.livescenes.feature.login.PLVLiveChannelType

enum class PLVLiveScene {
    CLOUDCLASS, ECOMMERCE;

    companion object {
        @JvmStatic
        fun isCloudClassSceneSupportType(channelType: PLVLiveChannelType?) =
            channelType == PLVLiveChannelType.PPT || channelType == PLVLiveChannelType.ALONE

        @JvmStatic
        fun isLiveEcommerceSceneSupportType(channelType: PLVLiveChannelType?) =
            channelType == PLVLiveChannelType.ALONE
    }
}
