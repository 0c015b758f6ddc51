/*
 * Retrofit declarations for the login module's server calls: password login, WeChat login,
 * corporate code checks, cloud and function settings, loading data after login, WeChat linking,
 * validate code refresh, single sign-on, mobile app registration and user info. Every method is a
 * POST that sends its argument as the request body, or no body, and returns an RxJava Observable
 * of BaseResponse around the typed payload. Nothing here picks threads or unwraps results; the
 * caller does that.
 */
package com.galmetra.biz.login.api

import com.galmetra.biz.login.mvp.model.bean.FunctionEnableBean
import com.galmetra.biz.login.mvp.model.bean.LoginResult
import com.galmetra.biz.login.mvp.model.bean.MobileAppRel
import com.galmetra.biz.login.mvp.model.bean.NetInfo
import com.galmetra.biz.login.mvp.model.bean.RequestLoadInfoBean
import com.galmetra.biz.login.mvp.model.bean.RequestLoginV4Bean
import com.galmetra.biz.login.mvp.model.bean.WeiXinLoginResult
import com.galmetra.lib.base.bean.AppBaseInfoBean
import com.galmetra.lib.base.bean.CloudSettingBean
import com.galmetra.lib.base.bean.MobileCategoryAppBean
import com.galmetra.lib.base.bean.UserInfoBean
import com.galmetra.lib.base.net.BaseResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface LoginService {

    @POST("user/loginV4.do")
    fun loginV4(@Body loginBean: RequestLoginV4Bean): Observable<BaseResponse<LoginResult>>

    @POST("weixin/thirdPartyWxLoginV2.do")
    fun thirdPartyWxLoginV2(@Body corpMap: Map<String, String>): Observable<BaseResponse<WeiXinLoginResult>>

    @POST("mobile/checkCustomCorp.do")
    fun checkCustomCorp(@Body corpMap: Map<String, String>): Observable<BaseResponse<NetInfo>>

    @POST("tam/loadNewCloudSetting.do")
    fun loadCloudSetting(@Body corpMap: Map<String, String>): Observable<BaseResponse<CloudSettingBean>>

    @POST("tam/listEnabledInfoByType.do")
    fun listEnabledInfoByType(@Body corpMap: Map<String, String>): Observable<BaseResponse<List<CloudSettingBean.PopularizeBean>>>

    /**
     * Sends no body, and the payload is declared nullable, so a success response may carry no
     * FunctionEnableBean.
     */
    @POST("cs/loadFunctionSetting.do")
    fun loadFunctionSetting(): Observable<BaseResponse<FunctionEnableBean?>>

    @POST("index/loadInfoAfterLogin.do")
    fun loadInfoAfterLogin(@Body loadInfoBean: RequestLoadInfoBean): Observable<BaseResponse<AppBaseInfoBean?>>

    /**
     * The payload type is Void?, so only the response status carries meaning.
     */
    @POST("weixin/relatedWx.do")
    fun relatedWx(@Body requestMap: Map<String, String>): Observable<BaseResponse<Void?>>

    @POST("user/loadLoginCheckType.do")
    fun loadLoginCheckType(): Observable<BaseResponse<Int>>

    @POST("user/refreshValidateCodeNew.do")
    fun refreshValidateCode(@Body loginNameMap: Map<String, String>): Observable<BaseResponse<String?>>

    @POST("user/sso.do")
    fun sso(@Body paramMap: Map<String, @JvmSuppressWildcards Any>): Observable<BaseResponse<LoginResult>>

    //手机注册相关
    @POST("mobile/registerMobileAppRel.do")
    fun registerMobileAppRel(@Body mobileAppRelMap: Map<String, MobileAppRel>): Observable<BaseResponse<Boolean>>

    @POST("index/listMobileAppCategoryByConditionNew.do")
    fun listMobileAppCategoryByConditionNew(@Body mobileAppRelMap: Map<String, String>): Observable<BaseResponse<List<MobileCategoryAppBean>>>

    @POST("user/get.do")
    fun getUserBaseInfo(): Observable<BaseResponse<UserInfoBean>>

}
