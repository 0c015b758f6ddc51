/*
 * Fetches one image URL on a single background thread and writes it over the welcome image file.
 * isImageReady reports whether the latest download has finished writing. Downloads run in call
 * order on the shared executor.
 */
package com.galmetra.biz.login.utils

import com.galmetra.lib.base.constant.CommonConstant
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.Executors

/**
 * Downloads the start page ad to CommonConstant.TBC_IMG_DIR/tbc_welcome.jpg, off the main thread.
 */
class ImageDownloadUtil private constructor() {

    @Volatile
    private var ready = false

    fun isImageReady() = ready

    fun download(url: String) {
        // Cleared at once, so a caller polling readiness sees false until this download completes.
        // A failed or non-success response leaves it false.
        ready = false
        executor.execute {
            // runCatching swallows network and file errors, and the result is not read.
            runCatching {
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) return@use
                    val file = File(CommonConstant.TBC_IMG_DIR, "tbc_welcome.jpg")
                    file.parentFile?.mkdirs()
                    file.outputStream().use { response.body()!!.byteStream().copyTo(it) }
                    ready = true
                }
            }
        }
    }

    companion object {
        private val executor = Executors.newSingleThreadExecutor()

        val instance = ImageDownloadUtil()
    }
}
