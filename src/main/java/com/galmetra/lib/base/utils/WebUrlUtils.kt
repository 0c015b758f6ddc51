package com.galmetra.lib.base.utils

import com.galmetra.lib.base.api.UrlConstant
import java.net.URLEncoder

object WebUrlUtils {

    /**
     * Adds the parameters every page of the app is opened with: the terminal, which tells the
     * page that it runs inside the app and may use the JS bridge.
     */
    fun appendURLParam(url: String): String = url + (if (url.contains("?")) "&" else "?") + "terminal=android"

    /**
     * The privacy policy page of the app with this name, on the web base URL.
     */
    @JvmStatic
    fun getPrivacyPolicyURL(appName: String): String =
        UrlConstant.WEB_BASE_URL + "/mobile/privacyPolicy.html?appName=" + URLEncoder.encode(appName, "UTF-8")
}
