package com.galmetra.lib.base.bean

/**
 * The logged-in user as user/get.do returns it.
 */
data class UserInfoBean(
    val userId: String = "",
    val userName: String? = null,
    val loginName: String? = null,
    val corpCode: String? = null,
    val organizeName: String? = null,
    val faceUrl: String? = null,
    val frameUrl: String? = null
)
