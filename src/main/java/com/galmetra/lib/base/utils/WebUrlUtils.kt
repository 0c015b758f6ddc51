package com.galmetra.lib.base.utils

object WebUrlUtils {

    /**
     * Adds the parameters every page of the app is opened with: the terminal, which tells the
     * page that it runs inside the app and may use the JS bridge.
     */
    fun appendURLParam(url: String): String = url + (if (url.contains("?")) "&" else "?") + "terminal=android"
}
