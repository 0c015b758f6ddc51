/*
 * Stores and compresses images in place. Luban writes a compressed copy into the image's own
 * folder, and the listener swaps that copy in for the original under the same name. The byte-array
 * path first writes the file, and when notify is set it triggers a media scan and, above Android
 * Q, also inserts a DCIM copy into MediaStore. launch() runs asynchronously, so the scan and the
 * MediaStore copy do not wait for the swap.
 */
package com.galmetra.lib.base.utils

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File
import java.io.FileInputStream
import java.io.IOException

object ImageCompressUtils {
    /**
     * 将一个 byte 数组压缩，存到 filePath路径下，文件名为 fileName
     * notify 是否刷新相册
     */
    fun saveAndCompressImage(context: Context, data: ByteArray, filePath: String, fileName: String, notify: Boolean = false) {
        // filePath is joined to fileName directly, so it must end with a separator, for example
        // "/a/b/" plus "x.png".
        FileIOUtils.writeFileFromBytesByStream(filePath + fileName, data)
        compressImage(context, filePath, fileName)
        if (notify)
            FileUtils.notifySystemToScan(filePath + fileName)
        // This block runs only on API levels above Q and only when notify is set. The MIME type is
        // always image/png, whatever bytes were written.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && notify) {
            val file = FileUtils.getFileByPath(filePath + fileName)
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM)

            val contentResolver = context.contentResolver
            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

            if (uri != null)
                try {
                    // The file's bytes are streamed into the new MediaStore entry; if copying
                    // throws an IOException, the half-written entry is deleted.
                    contentResolver.openOutputStream(uri)!!.use { outputStream ->
                        FileInputStream(file).use { android.os.FileUtils.copy(it, outputStream) }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    contentResolver.delete(uri, null, null)
                }
        }
    }

    /**
     * 压缩一张图片
     */
    fun saveAndCompressImage(context: Context, path: String, notify: Boolean = false) {
        val file = File(path)
        // The separator is added back so that compressImage's plain join rebuilds the same path.
        val filePath = file.parent + File.separator
        val fileName = file.name
        compressImage(context, filePath, fileName)
        if (notify)
            FileUtils.notifySystemToScan(path)
    }

    private fun compressImage(context: Context, filePath: String, fileName: String) {
        // Luban skips files of 100 KB or less, and the filter also excludes GIFs and empty paths;
        // in those cases no compressed copy replaces the original.
        Luban.with(context).load(filePath + fileName)
                .ignoreBy(100)
                .setTargetDir(filePath)
                .filter { path ->
                    !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif")
                }
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {
                    }

                    override fun onSuccess(index: Int, file: File) {
                        // Replace the original image with the compressed one (an image left
                        // uncompressed comes back as the original itself)
                        if (file.absolutePath == File(filePath + fileName).absolutePath) return
                        // The original is deleted and the compressed file is renamed to its name,
                        // so callers keep the same path.
                        FileUtils.delete(filePath + fileName)
                        FileUtils.rename(file, fileName)
                    }

                    // On error the original file is left as it was.
                    override fun onError(index: Int, e: Throwable) {
                        e.printStackTrace()
                    }
                })
                .launch()
    }
}
