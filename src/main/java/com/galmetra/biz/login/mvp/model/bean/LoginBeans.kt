package com.galmetra.biz.login.mvp.model.bean

import com.galmetra.lib.base.bean.AppBaseInfoBean

/**
 * The company's own address, when it has one (checkCustomCorp).
 */
data class NetInfo(val domainName: String? = null, val appKey: String? = null, val appSecret: String? = null)

/**
 * The session of a login; wxBindStatus is "NOT_RELATED" for an unbound WeChat account, mode
 * "speeding" when the login is refused as too frequent.
 */
data class LoginResult(
    var sessionId: String = "",
    var secretKey: String = "",
    var wxBindStatus: String = "",
    var mode: String = ""
)

/**
 * The WeChat login: a session id, or "NOT_RELATED" when no account is bound to the WeChat user.
 */
data class WeiXinLoginResult(val statusOrSessionId: String? = null, val secretKey: String = "")

/**
 * The WeChat user, as the WeChat login hands it over.
 */
data class WxLoginUserInfo(
    val openid: String = "",
    val unionid: String = "",
    val nickname: String = "",
    val headimgurl: String = ""
)

/**
 * The device and app that a login request comes from.
 */
class AppClientInfo {
    var appId = ""
    var deviceId = ""
    var osVersion = ""
    var deviceInfo = ""
    var osFlag = ""
    var terminal = ""
    var clientVersion = ""
    var accessLoginId = ""
}

/**
 * The device registered for the user's push messages.
 */
class MobileAppRel {
    var appId = ""
    var userId: String? = null
    var osFlag = ""
    var deviceId = ""
    var corpCode: String? = null
    var token: String? = null
}

data class FunctionEnableBean(val enableAppRank: Boolean = false)

data class RequestLoadInfoBean(
    val mobileType: String,
    val terminal: String,
    val userId: String?,
    val noticeAppCodes: List<String>
)

/**
 * What login loads before the main window: the app base info and the start page ad, if any.
 */
data class NecessaryDataBean(
    var appBaseInfo: AppBaseInfoBean? = null,
    var adImageUrl: String = "",
    var adContentUrl: String = "",
    var adContentTitle: String = ""
)
