package com.galmetra.lib.base.net.exception

/**
 * A reply whose business code is not a success.
 */
class ApiException(
    message: String?,
    val code: Int,
    val verifyCode: String? = null
) : RuntimeException(message)
