package com.galmetra.lib.base.utils

/**
 * The functions a company can switch on, by the names the cloud setting lists.
 */
enum class FunctionName {
    WECHAT_LOGIN,
    ENABLE_NEW_QA,
    COMMUNITY,
    ENABLE_CREATE_LIVE,
    TBC_COIN,
    ONLINE_SERVICE,
    WELFARE,
    LEARNING_FILE
}
