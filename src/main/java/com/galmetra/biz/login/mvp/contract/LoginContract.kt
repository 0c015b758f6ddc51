/*
 * MVP contract for the login screen. The view calls Presenter methods for password, fast, WeChat
 * and SSO login and for validate code refresh. The presenter reports back through the View
 * callbacks, and IPresenter<View> binds each presenter to this View type.
 */
package com.galmetra.biz.login.mvp.contract

import com.galmetra.biz.login.mvp.model.bean.NecessaryDataBean
import com.galmetra.biz.login.mvp.model.bean.RequestLoginV4Bean
import com.galmetra.biz.login.mvp.model.bean.WxLoginUserInfo
import com.galmetra.lib.base.base.IBaseView
import com.galmetra.lib.base.base.IPresenter

interface LoginContract {

    interface Presenter : IPresenter<View> {

        /**
         * loginType defaults to password login and phone and phoneValidateCode default to empty
         * strings, so a password login needs only the first five arguments.
         */
        fun login(
            corpCode: String,
            loginName: String,
            password: String,
            verifyCode: String,
            isAuto: Boolean,
            loginType: RequestLoginV4Bean.LoginType = RequestLoginV4Bean.LoginType.LOGIN_TYPE_PASSWORD,
            phone: String = "",
            phoneValidateCode: String = ""
        )

        fun fastLogin(corpCode: String, loginName: String, password: String, verifyCode: String)

        fun wxLogin(corpCode: String, loginName: String, wxLoginUserInfo: WxLoginUserInfo, isAuto: Boolean)

        fun refreshValidateCode(accessLoginId: String)

        fun ssoLogin(corpCode: String, loginName: String, sign: String, timestamp: Long)

    }

    interface View : IBaseView {

        fun loginNecessaryDataResult(necessaryData: NecessaryDataBean)

        fun loginResult()

        fun fastLoginResult(loginCheckType: Int)

        /**
         * Hands back the error together with the inputs of the failed attempt, so the view need
         * not keep its own copy; wxLoginUserInfo is nullable.
         */
        fun loginFailureResult(throwable: Throwable, corpCode: String, loginName: String, password: String, wxLoginUserInfo: WxLoginUserInfo?, isAuto: Boolean)

        fun refreshValidateCodeResult(validateCode: String)

        fun loginOverrideResult()

        fun resetButton()

    }
}
