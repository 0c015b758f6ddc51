package com.galmetra.biz.login

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.galmetra.lib.base.utils.ResUtils

/**
 * The part of the login module's component ("biz_login_provider") that this app holds: the app's
 * name. Its other actions (WeChat, push, privacy popup, the other login screens) belong to modules
 * of the larger app and are answered as unsupported.
 */
class BizLoginComponent : IComponent {

    override fun getName() = "biz_login_provider"

    override fun onCall(cc: CC): Boolean {
        CC.sendCCResult(
            cc.callId,
            if (cc.actionName == "login_get_app_name") CCResult.successWithNoKey(ResUtils.getString(R.string.app_name))
            else CCResult.errorUnsupportedActionName()
        )
        return false
    }
}
