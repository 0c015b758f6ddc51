package com.galmetra.lib.base.net

import com.galmetra.lib.base.api.UrlConstant
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds API services on UrlConstant.BASE_URL as it stands at the time of the call, since login
 * may move it to the company's own host. Calls run on the thread that subscribes, so each chain
 * picks its scheduler (SchedulerUtils.ioToMain).
 */
object RetrofitManager {

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(NetworkLocalLogInterceptor())
            .build()
    }

    fun <T> createApiService(service: Class<T>): T {
        val baseUrl = UrlConstant.BASE_URL.let { if (it.endsWith("/")) it else "$it/" }
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.createSynchronous())
            .build()
            .create(service)
    }
}
