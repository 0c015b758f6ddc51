package com.galmetra.biz.login.utils

/**
 * The notice center: the apps whose notices it gathers (our assumption of the codes: no file of
 * the project names them).
 */
object NcUtil {
    val noticeAppCodes = listOf("course", "exam", "task", "live")
}
