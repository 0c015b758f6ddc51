package com.galmetra.lib.base.bean

/**
 * The logged-in user's base info.
 */
data class UserInfoBean(
    var userId: String? = null,
    var userName: String? = null,
)
