/*
 * Checks how MeLinkMobileModel turns ApiServer replies into Rx results. A success is unwrapped to
 * its data, and an error code becomes an ApiException carrying the code and verifyCode. Null data
 * passes only through the call with a nullable result. Each reply is queued before the call, and
 * the main looper is idled so the results are delivered.
 */
package com.galmetra.biz.login.mvp.model

import android.os.Looper
import com.galmetra.lib.base.net.exception.ApiException
import com.galmetra.lib.base.net.exception.ExceptionHandle
import com.galmetra.test.ApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MeLinkMobileModelTest {

    @get:Rule
    val api = ApiServer()

    private val model = MeLinkMobileModel()

    @Test
    fun sendingTheCodeUnwrapsASuccessAndTurnsAnErrorCodeIntoAnApiException() {
        api.reply("true")
        // test() subscribes at once, so the request goes out before the looper is idled.
        val sent = model.sendVerificationCode("13800000000").test()
        shadowOf(Looper.getMainLooper()).idle()
        sent.assertValue(true)
        // The request goes to this path with the phone number as the only JSON field.
        val request = api.take()
        assertEquals("/biz-oim/account/sendPhoneValidateCode", request.path)
        assertEquals("""{"phoneNum":"13800000000"}""", request.body.readUtf8())

        // An error envelope is queued directly. Its message and verifyCode must reach the
        // exception.
        api.server.enqueue(
            okhttp3.mockwebserver.MockResponse()
                .setBody("""{"code":2002,"message":"号码无效","data":null,"verifyCode":"v1"}""")
        )
        var error: Throwable? = null
        model.sendVerificationCode("1").subscribe({}, { error = it })
        shadowOf(Looper.getMainLooper()).idle()
        val apiError = error as ApiException
        assertEquals(2002, apiError.code)
        assertEquals("v1", apiError.verifyCode)
        // handleMessage returns the server's own message for this exception.
        assertEquals("号码无效", ExceptionHandle.handleMessage(apiError))
    }

    @Test
    fun aReplyWithoutDataPassesOnlyThroughTheNullableHandler() {
        api.reply("null")
        val nullable = model.sendPhoneLoginValidateCode("corp", "13800000000").test()
        shadowOf(Looper.getMainLooper()).idle()
        // The nullable call wraps its data, so null data arrives as one value holding null.
        assertNull(nullable.values().single().value)

        api.reply("null")
        val strict = model.bindMobilePhone("13800000000", "1234").test()
        shadowOf(Looper.getMainLooper()).idle()
        // bindMobilePhone, given the same null data, fails with ApiException instead.
        strict.assertError(ApiException::class.java)
    }
}
