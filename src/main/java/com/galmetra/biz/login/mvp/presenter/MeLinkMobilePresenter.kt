/*
 * Drives the phone screen: sending a bind code, binding a phone, sending a login code and logging
 * in with that code. The first three are single requests whose success only notifies the view and
 * whose errors become a toast through showError. The phone-code login chains loadAfterLogin after
 * a successful login and hands its errors to the view instead. Every subscription goes through
 * addSubscription.
 */
package com.galmetra.biz.login.mvp.presenter

import com.blankj.utilcode.util.ToastUtils
import com.galmetra.biz.login.mvp.contract.MeLinkMobileContract
import com.galmetra.biz.login.mvp.model.LoginModel
import com.galmetra.biz.login.mvp.model.MeLinkMobileModel
import com.galmetra.biz.login.mvp.model.bean.RequestLoginV4Bean
import com.galmetra.lib.base.base.BasePresenter
import com.galmetra.lib.base.net.exception.ExceptionHandle
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils

/**
 * Sending a code and binding the phone show their errors as a toast; the phone-code login hands
 * its errors to the view.
 */
class MeLinkMobilePresenter : BasePresenter<MeLinkMobileContract.View>(), MeLinkMobileContract.Presenter {

    private val model = MeLinkMobileModel()
    private val loginModel = LoginModel()
    /**
     * One handler shared by three requests: ExceptionHandle turns the throwable into a message,
     * which is shown as a short toast.
     */
    private val showError: (Throwable) -> Unit = { ToastUtils.showShort(ExceptionHandle.handleMessage(it)) }

    override fun sendMobileVerificationCode(phoneNum: String) {
        addSubscription(model.sendVerificationCode(phoneNum).subscribe({ mRootView?.getVerificationCodeResult() }, showError))
    }

    override fun bindMobilePhone(phoneNumber: String, verificationCode: String) {
        addSubscription(model.bindMobilePhone(phoneNumber, verificationCode).subscribe({ mRootView?.bindMobilePhoneSucceed() }, showError))
    }

    override fun sendPhoneLoginValidateCode(corpCode: String, phone: String) {
        addSubscription(model.sendPhoneLoginValidateCode(corpCode, phone).subscribe({ mRootView?.sendPhoneLoginValidateCodeResult() }, showError))
    }

    override fun phoneCodeLogin(corpCode: String, phone: String, phoneValidateCode: String) {
        // Login name, password and captcha are passed empty, because the LOGIN_TYPE_PHONE_CODE
        // request carries the phone and its code instead.
        val disposable = loginModel.baseLogin(corpCode, "", "", "", null, RequestLoginV4Bean.LoginType.LOGIN_TYPE_PHONE_CODE, phone, phoneValidateCode)
            .compose(SchedulerUtils.ioToMain())
            .doOnSubscribe { mRootView?.showLoading() }
            .subscribe({
                // A "speeding" mode, in any letter case, skips loading and shows the too-frequent
                // result; any other mode goes on to load the main window's data.
                if ("speeding".equals(it, true)) {
                    mRootView?.dismissLoading()
                    mRootView?.phoneCodeLoginOverrideResult()
                } else {
                    // The loading view is dismissed only when this inner load ends, whether it
                    // succeeds or fails.
                    addSubscription(loginModel.loadAfterLogin().doFinally { mRootView?.dismissLoading() }.subscribe(
                        { data -> mRootView?.phoneCodeLoginSuccessResult(data) },
                        { error -> mRootView?.phoneCodeLoginFailureResult(error, corpCode) }
                    ))
                }
            }, {
                // A failed login never reaches the inner load, so the loading view is dismissed
                // here.
                mRootView?.dismissLoading()
                mRootView?.phoneCodeLoginFailureResult(it, corpCode)
            })
        addSubscription(disposable)
    }
}
