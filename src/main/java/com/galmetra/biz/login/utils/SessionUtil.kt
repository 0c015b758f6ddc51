package com.galmetra.biz.login.utils

import java.util.UUID

/**
 * The id of the current login attempt: the server ties its captcha to it. A new one is made after
 * a login reaches the user info.
 */
object SessionUtil {

    private var id: String? = null

    @JvmStatic
    fun getAccessLoginId(): String = id ?: UUID.randomUUID().toString().also { id = it }

    @JvmStatic
    fun releaseAccessLoginId() {
        id = null
    }
}
