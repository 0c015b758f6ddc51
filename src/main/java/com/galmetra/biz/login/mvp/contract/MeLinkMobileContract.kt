/*
 * MVP contract for binding a mobile number and for logging in with a phone code. The presenter
 * sends verification codes, binds the number and runs the code login, and the view gets one
 * callback for each outcome.
 */
package com.galmetra.biz.login.mvp.contract

import com.galmetra.biz.login.mvp.model.bean.NecessaryDataBean
import com.galmetra.lib.base.base.IBaseView
import com.galmetra.lib.base.base.IPresenter

interface MeLinkMobileContract {

    interface Presenter : IPresenter<View> {
        fun sendMobileVerificationCode(phoneNum: String)

        fun bindMobilePhone(phoneNumber: String, verificationCode: String)

        fun sendPhoneLoginValidateCode(corpCode: String, phone: String)

        fun phoneCodeLogin(corpCode: String, phone: String, phoneValidateCode: String)
    }

    interface View : IBaseView {
        fun getVerificationCodeResult()

        /**
         * 手机号码绑定成功
         */
        fun bindMobilePhoneSucceed()

        fun sendPhoneLoginValidateCodeResult()

        fun phoneCodeLoginSuccessResult(necessaryData: NecessaryDataBean)

        fun phoneCodeLoginOverrideResult()

        /**
         * Unlike the login contract's failure callback, this one returns only the corp code with
         * the error.
         */
        fun phoneCodeLoginFailureResult(throwable: Throwable, corpCode: String)
    }
}
