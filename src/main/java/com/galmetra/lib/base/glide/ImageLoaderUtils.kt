package com.galmetra.lib.base.glide

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * Loads pictures with Glide: a resource (a GIF plays) or a URL, and round avatars.
 */
object ImageLoaderUtils {

    /** Loads playPath when given, else resourceId; with neither the view is left as it is. */
    fun loadImage(imageView: ImageView, resourceId: Int? = null, playPath: String? = null) {
        val model: Any = playPath?.takeIf { it.isNotEmpty() } ?: resourceId ?: return
        Glide.with(imageView).load(model).into(imageView)
    }

    /** Loads url cropped to a circle, showing placeholder while loading and when it fails. */
    fun loadImageCircle(imageView: ImageView, url: String?, placeholder: Int) {
        Glide.with(imageView).load(url).apply(RequestOptions.circleCropTransform())
            .placeholder(placeholder).error(placeholder).into(imageView)
    }
}
