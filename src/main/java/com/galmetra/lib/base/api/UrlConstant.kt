package com.galmetra.lib.base.api

import com.galmetra.lib.base.constant.AppEnvConstants

object UrlConstant {

    /**
     * The API base; login rebuilds it when it moves the host.
     */
    var BASE_URL = AppEnvConstants.host_header + AppEnvConstants.host
}
