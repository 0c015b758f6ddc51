package com.galmetra.lib.base.utils

import com.galmetra.lib.base.api.UrlConstant
import java.net.URLEncoder

/**
 * Addresses of the app's web pages, built on UrlConstant.WEB_BASE_URL as it stands when read.
 */
object WebUrlUtils {

    /** 考证记录 */
    val certificationURL: String
        get() = "${UrlConstant.WEB_BASE_URL}/mobile/certification/index.html"

    /** 学习档案 */
    val learningFileURL: String
        get() = "${UrlConstant.WEB_BASE_URL}/mobile/learningFile/index.html"

    /** iMall 福利 */
    val welfareURL: String
        get() = "${UrlConstant.WEB_BASE_URL}/mobile/welfare/index.html"

    /** An index tab's page: a full URL stays as it is, a path goes under the web base. */
    fun getIndexPageURL(wxIndexUrl: String): String =
        if (wxIndexUrl.startsWith("http")) wxIndexUrl
        else UrlConstant.WEB_BASE_URL + (if (wxIndexUrl.startsWith("/")) "" else "/") + wxIndexUrl

    /**
     * Adds the parameters every page of the app is opened with: the terminal, which tells the
     * page that it runs inside the Android app.
     */
    fun appendURLParam(url: String): String = url + (if (url.contains("?")) "&" else "?") + "terminal=android"

    /**
     * The privacy policy page of the app with this name, on the web base URL.
     */
    @JvmStatic
    fun getPrivacyPolicyURL(appName: String): String =
        UrlConstant.WEB_BASE_URL + "/mobile/privacyPolicy.html?appName=" + URLEncoder.encode(appName, "UTF-8")
}
