package com.galmetra.lib.base.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {

    /** Formats epoch milliseconds with the pattern, in the device's time zone. */
    fun transferLongToDate(pattern: String, millis: Long): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
}
