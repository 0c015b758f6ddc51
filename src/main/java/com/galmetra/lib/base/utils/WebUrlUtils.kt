package com.galmetra.lib.base.utils

import com.galmetra.lib.base.api.UrlConstant
import java.net.URLEncoder

object WebUrlUtils {

    /**
     * The privacy policy page of the app with this name, on the web base URL.
     */
    @JvmStatic
    fun getPrivacyPolicyURL(appName: String): String =
        UrlConstant.WEB_BASE_URL + "/mobile/privacyPolicy.html?appName=" + URLEncoder.encode(appName, "UTF-8")
}
