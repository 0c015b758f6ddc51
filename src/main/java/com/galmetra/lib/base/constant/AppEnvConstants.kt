package com.galmetra.lib.base.constant

/**
 * The backend the app talks to. The host comes from the "app.host" setting (a system property)
 * until login moves it to the company's own domain.
 */
object AppEnvConstants {

    @JvmField
    var host_header = "http://"

    @JvmField
    var host: String = System.getProperty("app.host") ?: "localhost:8080"

    @JvmField
    var appKey = ""

    @JvmField
    var appSecret = ""

    fun getHost(): String = host
}
