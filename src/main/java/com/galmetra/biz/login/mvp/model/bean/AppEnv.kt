/*
 * Immutable environment record whose fields all default to empty strings; the nested record ties
 * saved login credentials to one such environment.
 */
package com.galmetra.biz.login.mvp.model.bean

//c端环境的bean类
data class AppEnv(
    val name:String="",
    val host: String="",
    val appKey:String="",
    val appSecret:String="",
    val linkKey:String="") {
    data class DebugHistoryAccount(
        val corpCode: String,
        val loginName: String,
        val password: String,
        val appEnv: AppEnv) {
    }
}
