package com.galmetra.lib.base.api

import com.galmetra.lib.base.constant.AppEnvConstants

object UrlConstant {

    /**
     * The API base; login rebuilds it when it moves the host.
     */
    var BASE_URL = AppEnvConstants.host_header + AppEnvConstants.host

    /**
     * Where the app's web pages are served; login sets it from the company's page protocol.
     */
    var WEB_BASE_URL = AppEnvConstants.host_header + AppEnvConstants.host
}
