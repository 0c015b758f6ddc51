package com.galmetra.lib.base.bean

/**
 * The logged-in user as user/get returns it; password is the AES-encoded one that login keeps for
 * the offline login.
 */
data class UserInfoBean(
    val userId: String = "",
    val userName: String? = null,
    val loginName: String = "",
    val corpCode: String = "",
    var password: String? = null,
    val faceUrl: String? = null,
    val frameUrl: String? = null,
    val organizeName: String? = null
)
