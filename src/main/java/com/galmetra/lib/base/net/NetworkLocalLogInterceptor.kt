package com.galmetra.lib.base.net

import com.galmetra.lib.base.dao.AppLocalDatabase
import com.galmetra.lib.base.dao.NetworkLocalLogBean
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import java.util.UUID
import java.util.concurrent.Executors

/**
 * Records each exchange of the client as a NetworkLocalLogBean in AppLocalDatabase: errorMsg is
 * the exception that ended it, the status of an unsuccessful answer, else "null". The logs are
 * written on a thread of their own in the order the exchanges end, and a failure of the recording
 * itself is dropped, so recording never changes what the request gives.
 */
class NetworkLocalLogInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val log = NetworkLocalLogBean(
            traceId = UUID.randomUUID().toString(),
            requestMethod = request.method(),
            url = request.url().toString(),
            requestHeaders = request.headers().toString(),
            requestBody = runCatching { Buffer().also { request.body()?.writeTo(it) }.readUtf8() }.getOrDefault("")
        )
        try {
            val response = chain.proceed(request)
            log.responseBody = runCatching { response.peekBody(MAX_BODY_BYTES).string() }.getOrDefault("")
            log.errorMsg = if (response.isSuccessful) "null" else "HTTP ${response.code()} ${response.message()}"
            return response
        } catch (e: Exception) {
            log.errorMsg = e.toString()
            throw e
        } finally {
            save(log)
        }
    }

    private fun save(log: NetworkLocalLogBean) = writer.execute {
        runCatching { AppLocalDatabase.getInstance().networkLocalLogDao.insertNetworkLocalLog(log) }
    }

    private companion object {
        val writer = Executors.newSingleThreadExecutor { Thread(it, "network-local-log").apply { isDaemon = true } }

        /** The most of a response body that the log keeps. */
        const val MAX_BODY_BYTES = 1024L * 1024
    }
}
