package com.galmetra.lib.base.utils

import android.os.Looper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class ImageCompressUtilsTest {

    @get:Rule
    val dir = TemporaryFolder()

    private fun jpeg(size: Int): ByteArray {
        val image = BufferedImage(size, size, BufferedImage.TYPE_INT_RGB)
        val random = Random(1)
        for (x in 0 until size) for (y in 0 until size) image.setRGB(x, y, random.nextInt())
        return ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
    }

    @Test
    fun savesAnImageCompressedUnderItsNameAndKeepsOneTooSmallToCompress() {
        val context = RuntimeEnvironment.getApplication()
        val path = dir.root.path + File.separator
        val small = jpeg(8)
        val big = jpeg(600)
        assertTrue(big.size > 100 * 1024)

        // Compression runs one image after the other, the small one first.
        ImageCompressUtils.saveAndCompressImage(context, small, path, "small.jpg")
        ImageCompressUtils.saveAndCompressImage(context, big, path, "big.jpg")
        val bigFile = File(path, "big.jpg")
        repeat(500) {
            if (bigFile.length() in 1 until big.size && dir.root.list()!!.size == 2) return@repeat
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals(setOf("small.jpg", "big.jpg"), dir.root.list()!!.toSet())
        assertTrue(bigFile.length() in 1 until big.size)
        assertArrayEquals(small, File(path, "small.jpg").readBytes())
    }
}
