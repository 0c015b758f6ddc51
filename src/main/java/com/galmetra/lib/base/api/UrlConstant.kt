package com.galmetra.lib.base.api

import com.galmetra.lib.base.constant.AppEnvConstants

object UrlConstant {

    /**
     * The API base; login rebuilds it when it moves the host.
     */
    var BASE_URL = AppEnvConstants.host_header + AppEnvConstants.host

    /**
     * The base of the app's web pages; login rebuilds it with the protocol the server names.
     */
    var WEB_BASE_URL = AppEnvConstants.host_header + AppEnvConstants.host
}
