package com.galmetra.test

import com.galmetra.lib.base.api.UrlConstant
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.rules.ExternalResource
import java.util.concurrent.TimeUnit

/**
 * A MockWebServer that the app's base URL points at; requests run on the calling thread, so a
 * test only has to idle the main looper for their results. An error that no subscriber handles
 * (which crashes the app) fails the test.
 */
class ApiServer : ExternalResource() {
    val server = MockWebServer()
    private val unhandled = mutableListOf<Throwable>()

    override fun before() {
        server.start()
        UrlConstant.BASE_URL = server.url("/").toString()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setErrorHandler { unhandled += it }
        RecordingComponent.calls.clear()
    }

    override fun after() {
        RxJavaPlugins.reset()
        server.shutdown()
        unhandled.firstOrNull()?.let { throw AssertionError("unhandled error", it) }
    }

    /**
     * Answers the next request with the envelope BaseResponse reads.
     */
    fun reply(data: String, code: Int = 1001, message: String = "ok") {
        server.enqueue(MockResponse().setBody("""{"code":$code,"message":"$message","data":$data}"""))
    }

    fun takeBody(): JSONObject = JSONObject(take().body.readUtf8())

    fun take(): RecordedRequest = server.takeRequest(5, TimeUnit.SECONDS)!!
}
