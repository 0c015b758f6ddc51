/*
 * Stand-in for the Polyv live SDK (not served): keeps the account that the scene screens play
 * under.
 */
package com.easefun.polyv.livecommon.module.config

object PLVLiveChannelConfigFiller {
    /**
     * userId, appId and appSecret; null until [setupAccount].
     */
    var account: Triple<String, String, String>? = null
        private set

    @JvmStatic
    fun setupAccount(userId: String, appId: String, appSecret: String) {
        account = Triple(userId, appId, appSecret)
    }
}
