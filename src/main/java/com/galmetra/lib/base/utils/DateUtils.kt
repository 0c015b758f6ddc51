package com.galmetra.lib.base.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Date formatting.
 */
object DateUtils {

    /**
     * Formats a time in milliseconds with the given SimpleDateFormat pattern, in the device's time
     * zone.
     */
    fun transferLongToDate(format: String, millis: Long): String =
        SimpleDateFormat(format, Locale.getDefault()).format(Date(millis))
}
