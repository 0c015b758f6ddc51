/*
 * Pairs the presenter and view of the screen that logs in with an account and binds a WeChat user
 * to it. The presenter takes the form's fields and the WeChat user, and the view receives the
 * outcomes through its result methods.
 */
package com.galmetra.biz.login.mvp.contract

import com.galmetra.biz.login.mvp.model.bean.NecessaryDataBean
import com.galmetra.biz.login.mvp.model.bean.WxLoginUserInfo
import com.galmetra.lib.base.base.IBaseView
import com.galmetra.lib.base.base.IPresenter

interface LoginWxBindContract {

    interface Presenter : IPresenter<View> {

        /**
         * Logs in with the account and binds the WeChat user to it.
         */
        fun loginAndBindWx(corpCode: String, loginName: String, password: String, verifyCode: String, wxLoginUserInfo: WxLoginUserInfo)

        fun refreshValidateCode(accessLoginId: String)
    }

    interface View : IBaseView {

        fun loginOverrideResult()

        fun loginNecessaryDataResult(necessaryData: NecessaryDataBean)

        fun refreshValidateCodeResult(validateCode: String)

        /**
         * On failure the view gets back the corp code, login name and password that were sent,
         * along with the error.
         */
        fun loginFailureResult(throwable: Throwable, corpCode: String, loginName: String, password: String)
    }
}
