package com.galmetra.lib.base.net.exception

import com.google.gson.JsonParseException
import retrofit2.HttpException
import java.io.IOException

/**
 * Turns a failed request into the message shown to the user.
 */
object ExceptionHandle {

    fun handleMessage(throwable: Throwable?): String = when (throwable) {
        is ApiException -> throwable.message ?: "请求失败(${throwable.code})"
        is HttpException -> "服务器异常(${throwable.code()})"
        is JsonParseException -> "数据解析错误"
        is IOException -> "网络连接异常，请检查网络"
        else -> throwable?.message ?: "未知错误"
    }
}
