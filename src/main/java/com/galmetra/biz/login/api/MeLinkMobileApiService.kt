/*
 * Retrofit endpoints for binding a mobile number and sending phone validate codes; each posts a
 * string map and returns an Observable of BaseResponse.
 */
package com.galmetra.biz.login.api

import com.galmetra.lib.base.net.BaseResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface MeLinkMobileApiService {

    @POST("biz-oim/account/checkAndSaveMobile")
    fun bindMobilePhone(@Body paramsMap: Map<String, String>): Observable<BaseResponse<Boolean>>

    @POST("biz-oim/account/sendPhoneValidateCode")
    fun sendVerificationCode(@Body paramsMap: Map<String, String>): Observable<BaseResponse<Boolean>>

    /**
     * The payload is Void, so callers only learn whether the code was sent.
     */
    @POST("login/login.sendPhoneLoginValidateCode.do")
    fun sendPhoneLoginValidateCode(@Body requestMap: Map<String, String>): Observable<BaseResponse<Void>>
}
