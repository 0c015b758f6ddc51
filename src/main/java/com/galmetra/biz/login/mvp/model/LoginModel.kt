/*
 * Wraps the LoginService calls as RxJava Observables and chains them into the login and post-login
 * loading flows. Each call unwraps the server envelope through ResponseUtils, either to a plain
 * value or to a BizResultNullable whose value may be null, and some also switch scheduling with
 * ioToMain. baseLogin and ssoLogin start with the corporation lookup, which can rewrite the global
 * host, keys and BASE_URL. They then log in, store the session id and secret key in shared
 * preferences, and fetch the user profile. loadNecessaryData and loadUnnecessaryData read the user
 * id from GlobalData, which is null until baseLogin has set it.
 */
package com.galmetra.biz.login.mvp.model

import com.billy.cc.core.component.CC
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.galmetra.biz.login.api.LoginService
import com.galmetra.biz.login.constant.AppErrorCode
import com.galmetra.biz.login.mvp.model.bean.AppClientInfo
import com.galmetra.biz.login.mvp.model.bean.FunctionEnableBean
import com.galmetra.biz.login.mvp.model.bean.LoginResult
import com.galmetra.biz.login.mvp.model.bean.MobileAppRel
import com.galmetra.biz.login.mvp.model.bean.NecessaryDataBean
import com.galmetra.biz.login.mvp.model.bean.NetInfo
import com.galmetra.biz.login.mvp.model.bean.RequestLoadInfoBean
import com.galmetra.biz.login.mvp.model.bean.RequestLoginV4Bean
import com.galmetra.biz.login.mvp.model.bean.WeiXinLoginResult
import com.galmetra.biz.login.mvp.model.bean.WxLoginUserInfo
import com.galmetra.biz.login.utils.ImageDownloadUtil
import com.galmetra.biz.login.utils.NcUtil
import com.galmetra.biz.login.utils.SessionUtil
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.api.UrlConstant
import com.galmetra.lib.base.bean.AppBaseInfoBean
import com.galmetra.lib.base.bean.CloudSettingBean
import com.galmetra.lib.base.bean.MobileCategoryAppBean
import com.galmetra.lib.base.bean.UserInfoBean
import com.galmetra.lib.base.constant.AppEnvConstants
import com.galmetra.lib.base.constant.CommonConstant
import com.galmetra.lib.base.net.BizResultNullable
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.net.RetrofitManager
import com.galmetra.lib.base.net.exception.ApiException
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import com.galmetra.lib.base.utils.TbcAESUtil
import com.galmetra.lib.base.utils.TbcSPUtils
import io.reactivex.rxjava3.core.Observable

class LoginModel {

    /**
     * A service is requested from RetrofitManager on every call instead of being kept in a field.
     */
    private fun getApiService(): LoginService {
        return RetrofitManager.createApiService(LoginService::class.java)
    }

    // 第一步：查询企业地址
    fun checkCustomCorp(corpCode: String): Observable<BizResultNullable<NetInfo>> {
        // The unwrapped value can be null, and both login chains then keep the host, keys and
        // BASE_URL they already had.
        return getApiService().checkCustomCorp(mapOf("corpCode" to corpCode))
            .compose(ResponseUtils.handleResultNullable())
    }

    // 第二步：调用V2接口获取sessionId 和secretKey
    fun thirdPartyWxLoginV2(info: WxLoginUserInfo): Observable<WeiXinLoginResult> {
        // Maps WxLoginUserInfo's lowercase properties onto the camel-case keys the server expects;
        // relatedWx sends the same four keys.
        return getApiService().thirdPartyWxLoginV2(
            mapOf(
                "openId" to info.openid,
                "unionId" to info.unionid,
                "nickName" to info.nickname,
                "headImgUrl" to info.headimgurl
            )
        )
            .compose(ResponseUtils.handleResult())
    }

    // 第三步：登录
    fun loginV4(requestLoginV4Bean: RequestLoginV4Bean):
            Observable<BizResultNullable<LoginResult>> {
        // A null value here does not fail the chain; baseLogin substitutes an empty LoginResult
        // and continues to the user-info step.
        return getApiService().loginV4(requestLoginV4Bean)
            .compose(ResponseUtils.handleResultNullable())
    }

    // 第四步：获取用户信息
    fun getUserBaseInfo(): Observable<UserInfoBean> {
        return getApiService().getUserBaseInfo().compose(ResponseUtils.handleResult())
    }

    // 广告资源
    fun listEnabledInfoByType(promotionType: String)
            : Observable<List<CloudSettingBean.PopularizeBean>> {
        return getApiService().listEnabledInfoByType(mapOf("promotionType" to promotionType))
            .compose(ResponseUtils.handleResult())
    }

    // 获取云设置
    fun loadCloudSetting(version: String, mobileType: String):
            Observable<BizResultNullable<CloudSettingBean>> {
        return getApiService().loadCloudSetting(
            mapOf(
                "version" to version,
                "mobileType" to mobileType
            )
        )
            .compose(ResponseUtils.handleResultNullable())
    }

    // 获取基础信息
    fun loadInfoAfterLogin(bean: RequestLoadInfoBean)
            : Observable<AppBaseInfoBean> {
        return getApiService()
            .loadInfoAfterLogin(bean)
            .compose(ResponseUtils.handleResult())
    }

    // 注册
    fun registerMobileAppRel(bean: MobileAppRel): Observable<Boolean> {
        // This call and the next three apply ioToMain themselves, so loadUnnecessaryData can
        // subscribe to them directly without choosing threads.
        return getApiService().registerMobileAppRel(mapOf("appRel" to bean))
            .compose(ResponseUtils.handleResult())
            .compose(SchedulerUtils.ioToMain())
    }

    // 获取功能设置
    fun loadFunctionSetting(): Observable<FunctionEnableBean> {
        return getApiService()
            .loadFunctionSetting()
            .compose(ResponseUtils.handleResult())
            .compose(SchedulerUtils.ioToMain())
    }

    // 获取所有app列表
    fun listMobileAppCategoryByConditionNew(
        showWhere: String,
        platform: String,
        cloudVersion: String
    ): Observable<List<MobileCategoryAppBean>> {
        // No scheduler is applied here, so loadUnnecessaryData adds ioToMain after its own
        // flatMap.
        return getApiService()
            .listMobileAppCategoryByConditionNew(
                mapOf(
                    "showWhere" to showWhere,
                    "platform" to platform,
                    "cloudVersion" to cloudVersion
                )
            )
            .compose(ResponseUtils.handleResult())
    }

    //  刷新验证码
    fun refreshValidateCode(accessLoginId: String): Observable<String> {
        return getApiService().refreshValidateCode(mapOf("accessLoginId" to accessLoginId))
            .compose(ResponseUtils.handleResult())
            .compose(SchedulerUtils.ioToMain())
    }

    // 获取登录校验方式
    fun loadLoginCheckType(): Observable<Int> {
        return getApiService().loadLoginCheckType()
            .compose(ResponseUtils.handleResult())
            .compose(SchedulerUtils.ioToMain())
    }

    // sso
    fun sso(corpCode: String, loginName: String, sign: String, timestamp: Long)
            : Observable<LoginResult> {
        // The timestamp stays a Long inside the map, so the map mixes String and Long values.
        return getApiService().sso(
            mapOf(
                "corpCode" to corpCode,
                "loginName" to loginName,
                "sign" to sign,
                "timestamp" to timestamp
            )
        )
            .compose(ResponseUtils.handleResult())
    }

    // 关联微信
    fun relatedWx(info: WxLoginUserInfo): Observable<BizResultNullable<Void>> {
        return getApiService().relatedWx(
            mapOf(
                "openId" to info.openid,
                "unionId" to info.unionid,
                "nickName" to info.nickname,
                "headImgUrl" to info.headimgurl
            )
        )
            .compose(ResponseUtils.handleResultNullable())
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Built once, on the first password or code login in baseLogin, then reused for the model's
     * lifetime. The accessLoginId captured at that moment is not read again, even after
     * releaseAccessLoginId runs.
     */
    private val appClientInfo by lazy {
        AppClientInfo().apply {
            appId = "dfpv"
            deviceId = DeviceUtils.getUniqueDeviceId()
            osVersion = CommonConstant.OS_VERSION
            deviceInfo = CommonConstant.DEVICE_INFO
            osFlag = "and"
            terminal = "APP_ANDROID"
            clientVersion = AppUtils.getAppVersionName()
            accessLoginId = SessionUtil.getAccessLoginId()
        }
    }

    // 基本登录
    fun baseLogin(
        corpCode: String, loginName: String, password: String, verifyCode: String,
        wxLoginUserInfo: WxLoginUserInfo?, // 微信登录时传入此参数
        loginType: RequestLoginV4Bean.LoginType = RequestLoginV4Bean.LoginType.LOGIN_TYPE_PASSWORD,
        phone: String = "", phoneValidateCode: String = ""
    ): Observable<String> {
        // Set in the login-result step and read in the last step, because the user-info response
        // replaces the LoginResult in the stream.
        var loginSpecialCode = ""
        // 先查询企业地址
        return checkCustomCorp(corpCode).flatMap {
            // 保存地址、appKey和appSecret
            it.value?.let { netInfo ->
                if (!netInfo.domainName.isNullOrEmpty()) {
                    // The block runs only when domainName is non-empty, and appKey and appSecret
                    // are then overwritten only if present. For example, an empty domain with a
                    // non-empty appKey changes nothing at all.
                    AppEnvConstants.host = netInfo.domainName
                    if (!netInfo.appKey.isNullOrEmpty()) {
                        AppEnvConstants.appKey = netInfo.appKey
                    }
                    if (!netInfo.appSecret.isNullOrEmpty()) {
                        AppEnvConstants.appSecret = netInfo.appSecret
                    }
                    UrlConstant.BASE_URL = AppEnvConstants.host_header + AppEnvConstants.host
                }
            }
            // 查询地址成功后去请求登录V4接口，所以应将corpCode传到下一个任务
            Observable.just(corpCode)
        }.flatMap { checkedCorpCode ->
            if (wxLoginUserInfo != null && wxLoginUserInfo.unionid.isNotEmpty()) {
                // The WeChat branch is taken only when the info is non-null and its unionid is
                // non-empty. Info with an empty unionid falls through to the loginV4 password or
                // code request.
                thirdPartyWxLoginV2(wxLoginUserInfo).flatMap {
                    val loginResult = LoginResult()
                    val statusOrSessionId = it.statusOrSessionId
                    // An empty status, or "NOT_RELATED" in any letter case, means no bound
                    // account. Any other string is itself the session id. The flag set here makes
                    // a later step emit ACCOUNT_NOT_RELATED.
                    if ("NOT_RELATED".equals(statusOrSessionId, true) || statusOrSessionId.isNullOrEmpty()) {
                        loginResult.wxBindStatus = "NOT_RELATED"
                    } else {
                        loginResult.sessionId = statusOrSessionId
                        loginResult.secretKey = it.secretKey
                        // 保存登录状态
                        TbcSPUtils.getSP().put("SESSIONID", statusOrSessionId)
                        TbcSPUtils.getSP().put("SECRETKEY", it.secretKey)
                    }
                    Observable.just(loginResult)
                }
            } else {
                // The password is encrypted together with the current milliseconds in the form
                // "pw#<millis>#", so the encrypted text differs on every call.
                val requestLoginV4Bean = RequestLoginV4Bean(
                    loginName, TbcAESUtil.encode(password + "#" + System.currentTimeMillis() + "#"),
                    corpCode, "CloudStudy", verifyCode, appClientInfo,
                    loginType.value, phone, phoneValidateCode
                )
                // 传入appClientInfo，表示登陆请求
                loginV4(requestLoginV4Bean).flatMap<LoginResult> {
                    // 请求登录
                    it.value?.let { result ->
                        // 保存登录状态
                        TbcSPUtils.getSP().put("SESSIONID", result.sessionId)
                        TbcSPUtils.getSP().put("SECRETKEY", result.secretKey)
                        // The session id and secret key are stored before the result moves on, so
                        // the user-info request that follows runs after they are saved.
                        Observable.just(result)
                    } ?: Observable.just(LoginResult())
                }
            }
        }.flatMap {
            // 获取用户基本信息
            if ("NOT_RELATED" == it.wxBindStatus) {
                // Ends the chain with ACCOUNT_NOT_RELATED, so no user info is loaded and the last
                // step never runs.
                Observable.error(ApiException("NOT_RELATED", AppErrorCode.ACCOUNT_NOT_RELATED))
            } else {
                loginSpecialCode = it.mode
                // mode is only captured on this branch; for the WeChat branch it comes from a
                // freshly built LoginResult.
                getUserBaseInfo()
            }
        }.flatMap {
            // The access login id is released, and CURRENTUSER is written even when userId is
            // empty. Push initialisation and the global user are set only when userId is
            // non-empty.
            SessionUtil.releaseAccessLoginId()
            TbcSPUtils.getSP().put("CURRENTUSER", GsonUtils.toJson(it))

            if (it != null && it.userId.isNotEmpty()) {
                // 初始化推送服务
                CC.obtainBuilder("biz_login_provider")
                    .setActionName("login_intent_init_push_agent")
                    .setParamWithNoKey(it.userId)
                    .build().call()
                GlobalData.getInstance().userInfo = it
            }
            // The chain emits the captured login mode, not the user profile, so callers must read
            // the user from GlobalData or CURRENTUSER.
            Observable.just(loginSpecialCode)
        }
    }

    // sso登录
    fun ssoLogin(
        corpCode: String,
        loginName: String, sign: String, timestamp: Long
    ): Observable<UserInfoBean> {
        // Applies the same host, key and BASE_URL rewrite as baseLogin before sso is called.
        // Unlike baseLogin, it does not release the access login id, write CURRENTUSER or set the
        // global user; it emits the profile instead.
        return checkCustomCorp(corpCode).flatMap {
            // 保存地址、appKey和appSecret
            it.value?.let { netInfo ->
                if (!netInfo.domainName.isNullOrEmpty()) {
                    AppEnvConstants.host = netInfo.domainName
                    if (!netInfo.appKey.isNullOrEmpty()) {
                        AppEnvConstants.appKey = netInfo.appKey
                    }
                    if (!netInfo.appSecret.isNullOrEmpty()) {
                        AppEnvConstants.appSecret = netInfo.appSecret
                    }
                    UrlConstant.BASE_URL = AppEnvConstants.host_header + AppEnvConstants.host
                }
            }
            sso(corpCode, loginName, sign, timestamp)
        }.flatMap {
            // 保存登录状态
            TbcSPUtils.getSP().put("SESSIONID", it.sessionId)
            // handleResult gives sso a non-null LoginResult here, and its keys are saved before
            // getUserBaseInfo is requested.
            TbcSPUtils.getSP().put("SECRETKEY", it.secretKey)
            // 获取用户基本信息
            getUserBaseInfo()
        }
    }

    /**
     * One bean is created per call, filled in across the stages below and emitted once the
     * base-info request finishes. An error in any stage ends the chain before anything is emitted.
     */
    fun loadNecessaryData(): Observable<NecessaryDataBean> {
        val bean = NecessaryDataBean()
        // 广告
        return listEnabledInfoByType("STARTUP_PAGE").map {
            // Only the first enabled startup ad is used. Its image URL joins path and file with
            // "/", so "img/ad" and "a.png" give "img/ad/a.png", and the download of that URL
            // starts at once.
            if (!it.isNullOrEmpty()) {
                val popularizeBean = it[0]
                bean.adImageUrl = popularizeBean.imagePath + "/" + popularizeBean.subFileName2
                bean.adContentUrl = popularizeBean.linkUrl ?: ""
                bean.adContentTitle = popularizeBean.linkTitle ?: ""
                // 下载图片
                ImageDownloadUtil.instance.download(bean.adImageUrl)
            }
            // The emitted item is ignored by the next flatMap; this stage only makes the
            // cloud-setting request wait for the ad list.
            Observable.empty<Void>()
        }.flatMap {
            // 获取云设置接口
            loadCloudSetting(AppUtils.getAppVersionName(), "android")
        }.flatMap {
            // 保存获取云设置接口数据
            it.value?.let { cloudSetting ->
                if (cloudSetting.settingId == null) {
                    // A null settingId is filled with the logged-in user's id, which is itself
                    // null when no user is set.
                    cloudSetting.settingId = GlobalData.getInstance().userInfo?.userId
                }
            }
            // The setting is saved as JSON even when the response value is null.
            GlobalData.getInstance().saveCloudSetting(GsonUtils.toJson(it.value))
            // 获取基础信息
            val requestBean = RequestLoadInfoBean(
                "android",
                "app",
                GlobalData.getInstance().userInfo?.userId,
                NcUtil.noticeAppCodes
            )
            loadInfoAfterLogin(requestBean)
        }.flatMap {
            bean.appBaseInfo = it
            Observable.just(bean)
        }
    }

    /**
     * Starts three independent requests and returns at once. Each request's errors are swallowed,
     * so a failure in one does not stop the others.
     */
    fun loadUnnecessaryData() {
        // 注册
        registerMobileAppRel(getMobileInfo()).subscribe({}, {})
        // 功能设置
        loadFunctionSetting().subscribe({
            // The ranking flag is written only for a non-null result, and any error turns ranking
            // off.
            if (it != null) {
                TbcSPUtils.getSP().put(
                    "SHOWRANKING",
                    it.enableAppRank
                )
            }
        }, {
            TbcSPUtils.getSP().put("SHOWRANKING", false)
        })

        // 所有app列表
        val appVersionName = AppUtils.getAppVersionName()
        // The list is saved globally and its JSON is forwarded to the discover component before
        // ioToMain is applied. The final subscriber ignores both the result and any error.
        listMobileAppCategoryByConditionNew("ALL", "android", appVersionName)
            .flatMap {
                // 保存所有app
                GlobalData.getInstance().saveAllCategoryMobileAppList(it) // 全部应用信息
                CC.obtainBuilder("biz_discover_provide")
                    .setActionName("discover_request_savematerialinfo_and_mobileapp")
                    .setParamWithNoKey(GsonUtils.toJson(it))
                    .build().call()
                Observable.just(it)
            }
            .compose(SchedulerUtils.ioToMain())
            .subscribe({

            }, {
                // 出错什么都不做
            })
    }

    private fun getMobileInfo(): MobileAppRel {
        val rel = MobileAppRel()
        rel.appId = "dfpv"
        rel.userId = GlobalData.getInstance().userInfo?.userId
        rel.osFlag = "and"
        rel.deviceId = DeviceUtils.getUniqueDeviceId()
        rel.corpCode = GlobalData.getInstance().userInfo?.corpCode
        // The push token is fetched with a call to the login provider component while the bean is
        // being built, so registration sends whatever token is available at that moment.
        rel.token = CC.obtainBuilder("biz_login_provider")
            .setActionName("login_get_push_token")
            .build().call()
            .getDataItemWithNoKey<String>()

        return rel
    }

}
