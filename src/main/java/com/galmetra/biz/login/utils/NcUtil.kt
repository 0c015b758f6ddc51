package com.galmetra.biz.login.utils

/**
 * The notice center: the apps whose notices it gathers. No other file of the project names these
 * codes.
 */
object NcUtil {
    val noticeAppCodes = listOf("course", "exam", "task", "live")
}
