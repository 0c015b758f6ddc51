package com.galmetra.lib.base.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * AES (ECB, PKCS5 padding) with the key the backend shares, in Base64 text: passwords on their
 * way to the server, the captcha on its way back, the password kept for the next login.
 */
object TbcAESUtil {

    private const val KEY = "galmetra-aes-key"

    @JvmStatic
    fun encode(text: String): String =
        Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.toByteArray()), Base64.NO_WRAP)

    @JvmStatic
    fun decode(text: String): String = String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)))

    private fun cipher(mode: Int) =
        Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(mode, SecretKeySpec(KEY.toByteArray(), "AES")) }
}
