/*
 * Stand-in for the Polyv live SDK (not served; a live-video and sign-in service): the scene
 * login, which checks the account and the channel before a scene screen opens.
 */
package com.plv.livescenes.feature.login

import com.easefun.polyv.livescenes.feature.login.PolyvLiveLoginResult
import com.easefun.polyv.livescenes.feature.login.PolyvPlaybackLoginResult

interface IPLVSceneLoginManager {
    fun loginLive(appId: String, appSecret: String, userId: String, channelId: String,
                  listener: OnLoginListener<PolyvLiveLoginResult>)

    fun loginPlayback(appId: String, appSecret: String, userId: String, channelId: String, vid: String,
                      listener: OnLoginListener<PolyvPlaybackLoginResult>)

    interface OnLoginListener<T> {
        fun onLoginSuccess(t: T)

        fun onLoginFailed(msg: String, throwable: Throwable)
    }
}
