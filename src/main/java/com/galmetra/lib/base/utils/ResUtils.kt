/*
 * Reads strings, colours, dimensions and drawables through the application context, so values
 * follow the app's configuration and theme, not those of any one screen.
 */
package com.galmetra.lib.base.utils

import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils

/**
 * Reads the app's resources without a context at hand.
 */
object ResUtils {

    fun getString(@StringRes id: Int, vararg formatArgs: Any?): String = Utils.getApp().getString(id, *formatArgs)

    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(Utils.getApp(), id)

    /**
     * The dimension converted to pixels for the device's density, as a Float that callers round or
     * truncate as they need.
     */
    fun getDimension(@DimenRes id: Int): Float = Utils.getApp().resources.getDimension(id)

    fun getDrawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(Utils.getApp(), id)
}
