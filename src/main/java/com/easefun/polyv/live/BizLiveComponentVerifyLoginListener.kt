package com.easefun.polyv.live

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.easefun.polyvsdk.rtmp.core.login.PolyvRTMPLoginVerify
import com.galmetra.lib.base.utils.LoadingUtils

/*
 * Answers a verify_polyv_login call with the outcome of the RTMP login check: success, or an
 * error carrying the check's message. The loading shown for the check is dismissed either way.
 */
internal fun verifyLoginListener(cc: CC) = object : PolyvRTMPLoginVerify.OnVerifyListener {
    override fun onVerifySuccess() {
        LoadingUtils.dismissLoading()
        CC.sendCCResult(cc.callId, CCResult.success())
    }

    override fun onVerifyFailed(message: String) {
        LoadingUtils.dismissLoading()
        CC.sendCCResult(cc.callId, CCResult.error(message))
    }
}
