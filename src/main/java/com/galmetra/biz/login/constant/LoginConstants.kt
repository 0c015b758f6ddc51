package com.galmetra.biz.login.constant

/**
 * Extras of the WeChat bind broadcast.
 */
object LoginConstants {
    const val WX_OPENID = "wx_openid"
    const val WX_UNIONID = "wx_unionid"
    const val WX_NICKNAME = "wx_nickname"
    const val WX_HEADIMGURL = "wx_headimgurl"
}
