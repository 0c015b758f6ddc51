package com.galmetra.biz.login.utils

/**
 * The notice center: the apps whose notices it gathers.
 */
object NcUtil {
    val noticeAppCodes = listOf("course", "exam", "task", "live")
}
