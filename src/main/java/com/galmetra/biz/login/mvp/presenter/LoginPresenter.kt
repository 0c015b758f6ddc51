/*
 * Runs the app's login flows (password, fast, WeChat and SSO login, plus captcha refresh) against
 * LoginModel and reports each outcome to the bound view. Each request is an Rx chain that is
 * switched to the main thread where ioToMain is composed, and each is registered with
 * addSubscription. Login paths that are not rejected as "speeding" continue into loginLoadData.
 * That method fetches required startup data, sets the web base URL, and starts the post-login
 * work.
 */
package com.galmetra.biz.login.mvp.presenter

import com.billy.cc.core.component.CC
import com.blankj.utilcode.util.GsonUtils
import com.galmetra.biz.login.mvp.contract.LoginContract
import com.galmetra.biz.login.mvp.model.LoginModel
import com.galmetra.biz.login.mvp.model.bean.RequestLoginV4Bean
import com.galmetra.biz.login.mvp.model.bean.WxLoginUserInfo
import com.galmetra.biz.login.utils.AutoLoginUtil
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.api.UrlConstant
import com.galmetra.lib.base.base.BasePresenter
import com.galmetra.lib.base.constant.AppEnvConstants
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import com.galmetra.lib.base.utils.TbcAESUtil
import com.galmetra.lib.base.utils.TbcSPUtils

import java.util.concurrent.TimeUnit

class LoginPresenter : BasePresenter<LoginContract.View>(), LoginContract.Presenter  {

    private val model = LoginModel()


    /**
     * When isAuto is true, loginResult and saving the password for auto-login are skipped, so a
     * silent re-login leaves the view and stored credentials alone. No loading indicator is shown
     * here, but loginLoadData still dismisses it when isAuto is false.
     */
    override fun login(corpCode: String, loginName: String, password: String, verifyCode: String, isAuto: Boolean, loginType: RequestLoginV4Bean.LoginType, phone: String, phoneValidateCode: String) {
        // If no response arrives within 30 seconds, the timeout raises a TimeoutException, which
        // reaches the error branch as a login failure.
        val disposable = model.baseLogin(corpCode, loginName, password, verifyCode, null, loginType, phone, phoneValidateCode)
            .timeout(30, TimeUnit.SECONDS)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(
                {

                    // 登录完成，判断是否可以完成登录
                    if (!isAuto) {
                        mRootView?.loginResult()
                    }

                    // The model's result is compared with "speeding" ignoring case, so "SPEEDING"
                    // also counts. In that case the override prompt replaces the data load.
                    if ("speeding".equals(it, true)) {
                        // 收取登录超速提示
                        mRootView?.loginOverrideResult()
                    } else {
                        loginLoadData(isAuto)
                    }
                    if (!isAuto) {
                        //保存为自动登录的type
                        AutoLoginUtil.savePasswordAutoLoginInfo(password)
                    }
                },
                {
                    mRootView?.loginFailureResult(it, corpCode, loginName, password, null, isAuto)
                })
        addSubscription(disposable)
    }

    /**
     * 快捷登录，校验快捷登录方式
     */
    override fun fastLogin(corpCode: String, loginName: String, password: String, verifyCode: String) {
        // flatMap requests the check type only after baseLogin succeeds. An error in either call
        // goes to the single failure handler with isAuto false.
        val disposable = model.baseLogin(corpCode, loginName, password, verifyCode, null)
                .flatMap {
                    // 登录完成，继续请求快捷登录方式
                    return@flatMap model.loadLoginCheckType()
                }
                .compose(SchedulerUtils.ioToMain())
                .doOnSubscribe {
                    // 校验快捷登录方式，显示loading
                    mRootView?.showLoading()
                }.doFinally {
                    // doFinally hides the loading indicator on success, error or disposal, so
                    // neither branch below needs to do it.
                    mRootView?.dismissLoading()
                }
                .subscribe(
                        {
                            // 登录完成，可以显示主页
                            mRootView?.loginResult()
                            // fastLoginResult is called only for a non-null check type, while
                            // loginResult and the credential save still run.
                            it?.apply {
                                mRootView?.fastLoginResult(it)
                            }
                            //保存为自动登录的type
                            AutoLoginUtil.savePasswordAutoLoginInfo(password)
                        },
                        {
                            mRootView?.loginFailureResult(it, corpCode, loginName, password, null, false)
                        })
        addSubscription(disposable)
    }

    /**
     * 微信授权登录
     */
    override fun wxLogin(corpCode: String, loginName: String, wxLoginUserInfo: WxLoginUserInfo, isAuto: Boolean) {
        // Corp code, login name, password and verify code are passed as empty strings, and the
        // WeChat user info is the credential. The corpCode and loginName parameters are used only
        // in the failure report.
        val disposable = model.baseLogin("", "", "", "", wxLoginUserInfo)
                .compose(SchedulerUtils.ioToMain())
                .doOnSubscribe {
                    if (!isAuto) {
                        mRootView?.showLoading()
                    }
                }
                .subscribe(
                        {
                            // 登录完成，判断是否可以完成登录
                            if (!isAuto) {
                                mRootView?.loginResult()
                            }

                            if ("speeding".equals(it, true)) {
                                // 收取登录超速提示
                                if (!isAuto) {
                                    // The loading indicator is dismissed here because the speeding
                                    // branch skips loginLoadData, whose doFinally would otherwise
                                    // do it.
                                    mRootView?.dismissLoading()
                                }
                                mRootView?.loginOverrideResult()
                            } else {
                                // The WeChat info below is saved for auto-login after both
                                // branches, and also for automatic logins.
                                loginLoadData(isAuto)
                            }
                            //保存为自动登录的type
                            AutoLoginUtil.saveWxAutoLoginInfo(wxLoginUserInfo)
                        },
                        {
                            if (!isAuto) {
                                mRootView?.dismissLoading()
                            }
                            mRootView?.loginFailureResult(it, corpCode, loginName, "", wxLoginUserInfo, isAuto)
                        })
        addSubscription(disposable)
    }





    override fun refreshValidateCode(accessLoginId : String) {
        // ioToMain is not composed on this chain, so the callback runs on whatever thread the
        // model emits on. Errors are discarded by the empty handler.
        val disposable = model.refreshValidateCode(accessLoginId)
                .subscribe({
                    it?.apply {
                        if (isNotEmpty()) {
                            // Only a non-empty result is decoded with TbcAESUtil and passed on.
                            // Null or empty results produce no view callback.
                            mRootView?.refreshValidateCodeResult(TbcAESUtil.decode(it))
                        }
                    }
                }, {})
        addSubscription(disposable)
    }

    override fun ssoLogin(corpCode: String, loginName: String, sign: String, timestamp: Long) {
        val disposable = model.ssoLogin(corpCode, loginName, sign, timestamp)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                // Both preferences are written before the null check, so CURRENTUSER gets the JSON
                // of whatever came back, including a null result.
                TbcSPUtils.getSP().put("auto_login", true)

                TbcSPUtils.getSP().put("CURRENTUSER", GsonUtils.toJson(it))

                // 判断是否有用户信息
                if (it != null && it.userId.isNotEmpty()) {
                    // 初始化推送并保存用户信息
                    CC.obtainBuilder("biz_login_provider")
                        .setActionName("login_intent_init_push_agent")
                        .setParamWithNoKey(it.userId)
                        .build()
                        .call()
                    // The user is stored globally only after push init, and only when userId is
                    // non-empty. A blank userId skips both but still loads data.
                    GlobalData.getInstance().userInfo = it
                }
                // 登录完成，加载必要数据
                loginLoadData(true)
            }, {
                // Failures are reported as automatic logins, with an empty password and no WeChat
                // info.
                mRootView?.loginFailureResult(it, corpCode, loginName, "", null, true)
            })
        addSubscription(disposable)
    }

    /**
     * isAuto only decides whether loading is dismissed when the necessary-data request ends.
     */
    private fun loginLoadData(isAuto: Boolean){

        val disposable = model.loadNecessaryData()
            .compose(SchedulerUtils.ioToMain())
            .doFinally {
                if (!isAuto) {
                    mRootView?.dismissLoading()
                }
            }
            .subscribe({
                if (it != null) {
                    // 保存应用基础配置信息
                    it.appBaseInfo?.apply {
                        GlobalData.getInstance().saveAppBaseInfo(this)
                        val protocol = if ("https" == h5Protocol)
                            "https://"
                        else
                            "http://"
                        UrlConstant.WEB_BASE_URL = protocol + AppEnvConstants.getHost()
                    }

                    // A null data result skips both the config save and this callback, without
                    // reporting a failure.
                    mRootView?.loginNecessaryDataResult(it)
                }
            }, {
                // 加载必要信息失败，登录失败
                mRootView?.loginFailureResult(it, "", "", "", null, isAuto)
            })
        addSubscription(disposable)

        // This call and the post-login component action run right after the necessary-data request
        // is subscribed. They do not wait for it to succeed.
        model.loadUnnecessaryData()

        // 登录完成后的初始化
        CC.obtainBuilder("biz_login_provider").setActionName("login_intent_init_after_login").build().call()

    }

}
