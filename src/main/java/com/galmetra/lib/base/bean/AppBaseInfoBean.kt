package com.galmetra.lib.base.bean

/**
 * What the app loads after login: the protocol of its web pages and the notice setting.
 */
data class AppBaseInfoBean(
    val h5Protocol: String? = null,
    val ignoreNoticeCenter: Boolean = false
)
