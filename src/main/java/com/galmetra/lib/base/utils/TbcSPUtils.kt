package com.galmetra.lib.base.utils

import com.blankj.utilcode.util.SPUtils

/**
 * The app's own preferences file: session, user, settings and login choices.
 */
object TbcSPUtils {

    @JvmStatic
    fun getSP(): SPUtils = SPUtils.getInstance("tbc_sp")
}
