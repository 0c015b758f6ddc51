package com.galmetra.lib.base.net

import com.galmetra.biz.login.constant.AppErrorCode
import com.galmetra.lib.base.net.exception.ApiException
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer

/**
 * Unwraps a BaseResponse: a success code gives its payload, any other code an ApiException with
 * the code, the message and the verify code.
 */
object ResponseUtils {

    /**
     * A success without a payload is an error here; use handleResultNullable where none may come.
     */
    fun <T> handleResult(): ObservableTransformer<BaseResponse<T>, T & Any> =
        ObservableTransformer { upstream ->
            upstream.flatMap { response ->
                checkCode(response)
                response.data?.let { Observable.just(it) }
                    ?: Observable.error(ApiException("数据为空", response.code))
            }
        }

    fun <T> handleResultNullable(): ObservableTransformer<BaseResponse<T>, BizResultNullable<T & Any>> =
        ObservableTransformer { upstream ->
            upstream.map { response ->
                checkCode(response)
                BizResultNullable(response.data?.let { it })
            }
        }

    private fun checkCode(response: BaseResponse<*>) {
        if (response.code != AppErrorCode.SUCCESS) {
            throw ApiException(response.message, response.code, response.verifyCode)
        }
    }
}
