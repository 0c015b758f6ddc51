package com.galmetra.lib.base.utils

import java.util.Locale

object LanguageUtils {

    /** The system's language code, e.g. "en" or "zh". */
    fun getSystemLanguage(): String = Locale.getDefault().language
}
