/*
 * Stand-in for the Polyv RTMP streaming SDK (not served; a live-video and sign-in service). The
 * service is not rebuilt: it knows the channel passwords put in [PolyvRTMPLoginVerify.passwords]
 * and answers at once, on the calling thread.
 */
package com.easefun.polyvsdk.rtmp.core.login

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

object PolyvRTMPLoginVerify {

    /**
     * Streaming passwords of the stand-in service, by channel id.
     */
    @JvmField
    val passwords = ConcurrentHashMap<String, String>()

    interface OnVerifyListener {
        fun onVerifySuccess()

        fun onVerifyFailed(message: String)
    }

    @JvmStatic
    fun verify(channelId: String?, password: String?, listener: OnVerifyListener, context: Context) {
        if (!password.isNullOrEmpty() && passwords[channelId ?: ""] == password) {
            listener.onVerifySuccess()
        } else {
            listener.onVerifyFailed("wrong channel id or password")
        }
    }
}
