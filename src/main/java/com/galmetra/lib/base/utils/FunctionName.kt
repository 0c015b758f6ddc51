package com.galmetra.lib.base.utils

/**
 * Names of the functions a company may release; the cloud setting's releaseFunctions lists the
 * released ones.
 */
object FunctionName {
    const val WECHAT_LOGIN = "wechat_login"
    const val ENABLE_NEW_QA = "enable_new_qa"
    const val COMMUNITY = "community"
    const val ENABLE_CREATE_LIVE = "enable_create_live"
    const val TBC_COIN = "tbc_coin"
    const val ONLINE_SERVICE = "online_service"
    const val WELFARE = "welfare"
    const val LEARNING_FILE = "learning_file"
}
