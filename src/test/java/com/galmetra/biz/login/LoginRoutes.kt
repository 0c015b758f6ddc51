/*
 * Shared helpers for the login tests: JSON reply builders, a path-keyed MockWebServer router that
 * records request bodies, and small helpers for click timing, looper time, toasts and views. A
 * test changes LoginRoutes.answers before the call it affects, then reads paths or body
 * afterwards.
 */
package com.galmetra.biz.login

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.galmetra.biz.login.widget.LoginEditText
import com.galmetra.lib.base.utils.FastClickUtil
import com.galmetra.test.ApiServer
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Wraps data in a success envelope with code 1001. data is inserted as raw JSON, so ok("null")
 * sends JSON null, and a string value must bring its own quotes.
 */
fun ok(data: String) = """{"code":1001,"message":"ok","data":$data}"""

/**
 * Builds an error envelope with null data. verifyCode becomes a quoted string, or JSON null when
 * absent; message is inserted unescaped.
 */
fun fail(code: Int, message: String, verifyCode: String? = null) =
    """{"code":$code,"message":"$message","data":null,"verifyCode":${verifyCode?.let { "\"$it\"" }}}"""

/**
 * Answers each request by its path (a good login by default) and keeps the request bodies.
 */
class LoginRoutes(api: ApiServer) {
    /**
     * Keys are request paths without the leading slash. The dispatcher reads this map on every
     * request, so a test may replace an entry between calls.
     */
    val answers = mutableMapOf(
        "mobile/checkCustomCorp.do" to ok("null"),
        "user/loginV4.do" to ok("""{"sessionId":"s1","secretKey":"k1","mode":""}"""),
        "user/get.do" to ok("""{"userId":"u1","userName":"Alice","loginName":"alice","corpCode":"dfpv"}"""),
        "tam/listEnabledInfoByType.do" to ok("[]"),
        "tam/loadNewCloudSetting.do" to ok("""{"sign":true}"""),
        "index/loadInfoAfterLogin.do" to ok("""{"h5Protocol":"https"}"""),
        "mobile/registerMobileAppRel.do" to ok("true"),
        "cs/loadFunctionSetting.do" to ok("""{"enableAppRank":true}"""),
        "index/listMobileAppCategoryByConditionNew.do" to ok("[]"),
        "user/refreshValidateCodeNew.do" to ok("\"\""),
        "weixin/relatedWx.do" to ok("null"),
        "login/login.sendPhoneLoginValidateCode.do" to ok("null")
    )
    /**
     * Written on MockWebServer's thread and read on the test thread, hence every access is
     * synchronized.
     */
    private val requests = mutableListOf<Pair<String, String>>()

    init {
        api.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path.removePrefix("/")
                synchronized(requests) { requests += path to request.body.readUtf8() }
                // A path with no entry gets ok("true").
                return MockResponse().setBody(answers[path] ?: ok("true"))
            }
        }
    }

    /**
     * Request paths in arrival order, as a copy taken under the lock.
     */
    fun paths() = synchronized(requests) { requests.map { it.first } }

    /**
     * Parses the body of the newest request to path. It throws NoSuchElementException if no such
     * request was made.
     */
    fun body(path: String) = JSONObject(synchronized(requests) { requests.last { it.first == path }.second })
}

/**
 * Forgets the last tap, which an earlier test's clock may have set.
 */
fun forgetLastClick() = FastClickUtil::class.java.getDeclaredField("lastClickTime").run {
    isAccessible = true
    // The field is static, so setLong takes a null receiver.
    setLong(null, -1000L)
}

fun idle(seconds: Long = 1) {
    // Advances the main looper's clock by the given seconds, running everything due in that time.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
}

/**
 * utilcode shows its toasts in a view of its own: the text of the last one.
 */
fun lastToast(): String? = ShadowToast.getLatestToast()?.view?.let { textOf(it) }

/**
 * Searches depth-first, so the first TextView in child order supplies the text; it returns null if
 * there is none.
 */
private fun textOf(view: View): String? = when (view) {
    is TextView -> view.text.toString()
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { textOf(view.getChildAt(it)) }
    else -> null
}

fun clearToasts() {
    ShadowToast.reset()
    // Clears both Robolectric's toast record and any toast utilcode is showing, so lastToast only
    // sees toasts shown afterwards.
    ToastUtils.cancel()
}

/**
 * Sets the text of the EditText held inside a LoginEditText.
 */
fun LoginEditText.type(text: String) = editText.setText(text)

fun View.visible() = visibility == View.VISIBLE

fun Intent.className() = component?.className
