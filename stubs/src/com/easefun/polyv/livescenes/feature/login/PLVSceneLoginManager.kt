/*
 * Stand-in for the Polyv live SDK (not served; a live-video and sign-in service). The service
 * is not rebuilt: it knows the channels put in [PLVSceneLoginManager.channels] and answers at
 * once, on the calling thread.
 */
package com.easefun.polyv.livescenes.feature.login

import com.plv.livescenes.feature.login.IPLVSceneLoginManager
import com.plv.livescenes.feature.login.IPLVSceneLoginManager.OnLoginListener
import java.util.concurrent.ConcurrentHashMap

class PLVSceneLoginManager : IPLVSceneLoginManager {

    override fun loginLive(appId: String, appSecret: String, userId: String, channelId: String,
                           listener: OnLoginListener<PolyvLiveLoginResult>) {
        login(appId, appSecret, userId, channelId, listener, ::PolyvLiveLoginResult)
    }

    override fun loginPlayback(appId: String, appSecret: String, userId: String, channelId: String,
                               vid: String, listener: OnLoginListener<PolyvPlaybackLoginResult>) {
        login(appId, appSecret, userId, channelId, listener, ::PolyvPlaybackLoginResult)
    }

    private fun <T> login(appId: String, appSecret: String, userId: String, channelId: String,
                          listener: OnLoginListener<T>, result: (PLVLiveChannelType) -> T) {
        val channelType = channels[channelId]
        val error = when {
            appId.isBlank() || appSecret.isBlank() || userId.isBlank() -> "the live account is not set"
            channelType == null -> "channel $channelId does not exist"
            else -> return listener.onLoginSuccess(result(channelType))
        }
        listener.onLoginFailed(error, IllegalStateException(error))
    }

    companion object {
        /**
         * The channels of the stand-in service, by channel id.
         */
        @JvmField
        val channels = ConcurrentHashMap<String, PLVLiveChannelType>()
    }
}
