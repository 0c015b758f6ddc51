/*
 * Sends two base64 JPEGs to the web screen's saveImage handler and checks that each call is
 * answered true with the saved toast. It then checks that both end up as files in the app's
 * pictures folder, with the big one stored smaller than its original bytes. jpeg builds pictures
 * filled with seeded random pixels, which compress poorly, so the 600 by 600 image yields a large
 * byte array.
 */
package com.galmetra.lib.base.utils

import android.os.Environment
import android.util.Base64
import com.blankj.utilcode.util.PathUtils
import com.galmetra.biz.login.lastToast
import com.galmetra.biz.web.ui.TbcWebActivity
import com.galmetra.biz.web.ui.idle
import com.galmetra.biz.web.ui.openWeb
import com.galmetra.biz.web.ui.page
import com.galmetra.biz.web.ui.pageCalls
import com.galmetra.biz.web.ui.toPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class ImageCompressUtilsTest {

    private fun jpeg(size: Int): ByteArray {
        val image = BufferedImage(size, size, BufferedImage.TYPE_INT_RGB)
        // A fixed seed gives the same pixels on every run.
        val random = Random(1)
        for (x in 0 until size) for (y in 0 until size) image.setRGB(x, y, random.nextInt())
        return ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
    }

    @Test
    fun thePagesSaveImageStoresThePictureCompressedAndKeepsOneTooSmallToCompress() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val activity = openWeb(TbcWebActivity::class.java, "Poster")
        val dir = File(PathUtils.getExternalAppPicturesPath())

        // Compression runs one picture after the other, the small one first.
        val big = jpeg(600)
        for ((id, image) in listOf("small" to jpeg(8), "big" to big)) {
            activity.pageCalls("saveImage", "\"data:image/jpeg;base64,${Base64.encodeToString(image, Base64.NO_WRAP)}\"", id)
            // Waits up to five seconds (500 tries of 10 ms) for an answer carrying this call's id,
            // idling the looper between tries.
            repeat(500) { if (activity.page.lastEvaluatedJavascript?.contains(id) != true) { Thread.sleep(10); idle() } }
            assertTrue(activity.toPage.contains(""""responseId":"$id","responseData":true"""))
            assertEquals("图片已保存到相册", lastToast())
        }
        // Sorted by name; the checks below take the second file to be the big picture's.
        val files = { dir.listFiles()!!.sortedBy { it.name } }
        // Waits until both files exist and the second has become smaller than the original, since
        // writing may continue after the answer.
        repeat(500) { if (files().size != 2 || files()[1].length() >= big.size) { Thread.sleep(10); idle() } }

        assertEquals(2, files().size)
        assertTrue(files()[0].length() > 0)
        // Non-empty, yet smaller than the 600 by 600 original.
        assertTrue(files()[1].length() in 1 until big.size)
    }
}
