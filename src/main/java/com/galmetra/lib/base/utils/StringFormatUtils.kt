package com.galmetra.lib.base.utils

import androidx.annotation.ColorInt
import com.blankj.utilcode.util.SpanUtils

/**
 * Text formatting.
 */
object StringFormatUtils {

    /**
     * The text in the given colour (a colour value, not a resource id).
     */
    fun formatColorCharSequence(text: CharSequence, @ColorInt color: Int): CharSequence =
        SpanUtils().append(text).setForegroundColor(color).create()
}
