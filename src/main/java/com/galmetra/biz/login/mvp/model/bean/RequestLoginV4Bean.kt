/*
 * Login request body holding credentials, client info, phone codes and a loginType string; the
 * nested enum lists string values for that field.
 */
package com.galmetra.biz.login.mvp.model.bean

// 用于登录请求的body bean
data class RequestLoginV4Bean(
        val loginName: String,
        val password: String,
        val corpCode: String,
        val appCode: String,
        val validateCode: String,
        val clientInfo: AppClientInfo,
        val loginType: String,
        val phone: String,
        val phoneValidateCode: String
) {
    /**
     * The loginType field is a plain String, so callers pass a constant's value, such as
     * "password", not the enum itself.
     */
    enum class LoginType(val value: String) {
        LOGIN_TYPE_PHONE_CODE("phoneCode"),
        LOGIN_TYPE_AUTO_BY_PHONE_CODE("autoByPhoneCode"),
        LOGIN_TYPE_PASSWORD("password")
    }
}
