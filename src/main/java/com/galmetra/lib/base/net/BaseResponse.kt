package com.galmetra.lib.base.net

/**
 * The envelope of every reply: the business code (AppErrorCode.SUCCESS on success), its message,
 * the payload, and, on a failed login, the next captcha in encrypted form.
 */
data class BaseResponse<T>(
    val code: Int,
    val message: String?,
    val data: T?,
    val verifyCode: String? = null
)
