/*
 * Logs an account in with the bind form's corp, name, password and captcha, then relates the
 * WeChat user to it. If the server answers "speeding", the view is sent to the too-frequent
 * notice; otherwise the main window's data is loaded. Both requests run one after the other in a
 * single chain, on the IO scheduler with results on the main thread, and each subscription is
 * handed to addSubscription. A separate call fetches a new captcha code for a login id.
 */
package com.galmetra.biz.login.mvp.presenter

import com.galmetra.biz.login.mvp.contract.LoginWxBindContract
import com.galmetra.biz.login.mvp.model.LoginModel
import com.galmetra.biz.login.mvp.model.bean.WxLoginUserInfo
import com.galmetra.biz.login.utils.AutoLoginUtil
import com.galmetra.lib.base.base.BasePresenter
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import com.galmetra.lib.base.utils.TbcAESUtil

class LoginWxBindPresenter : BasePresenter<LoginWxBindContract.View>(), LoginWxBindContract.Presenter {

    private val model = LoginModel()

    /**
     * The WeChat user is related once the account has logged in; the next start logs in with
     * WeChat.
     */
    override fun loginAndBindWx(corpCode: String, loginName: String, password: String, verifyCode: String, wxLoginUserInfo: WxLoginUserInfo) {
        // relatedWx starts only after baseLogin emits. Its own result is dropped by the map, so
        // the login mode string flows on unchanged, and a failure of either request reaches the
        // error handler below.
        val disposable = model.baseLogin(corpCode, loginName, password, verifyCode, null)
            .flatMap { mode -> model.relatedWx(wxLoginUserInfo).map { mode } }
            .compose(SchedulerUtils.ioToMain())
            .doOnSubscribe { mRootView?.showLoading() }
            .subscribe({ mode ->
                AutoLoginUtil.saveWxAutoLoginInfo(wxLoginUserInfo)
                // The WeChat auto-login info is saved before this check, so it is kept even when
                // the mode is "speeding". The comparison ignores case.
                if ("speeding".equals(mode, true)) {
                    mRootView?.dismissLoading()
                    mRootView?.loginOverrideResult()
                } else {
                    // The loading view stays up through this second request; doFinally dismisses
                    // it whether loadAfterLogin succeeds or fails.
                    addSubscription(model.loadAfterLogin().doFinally { mRootView?.dismissLoading() }.subscribe(
                        { mRootView?.loginNecessaryDataResult(it) },
                        { mRootView?.loginFailureResult(it, corpCode, loginName, password) }
                    ))
                }
            }, {
                mRootView?.dismissLoading()
                mRootView?.loginFailureResult(it, corpCode, loginName, password)
            })
        addSubscription(disposable)
    }

    override fun refreshValidateCode(accessLoginId: String) {
        // An empty code is ignored and a non-empty one is decoded before the view shows it. Errors
        // are swallowed, so the old captcha stays on screen.
        addSubscription(model.refreshValidateCode(accessLoginId).subscribe({
            if (it.isNotEmpty()) mRootView?.refreshValidateCodeResult(TbcAESUtil.decode(it))
        }, {}))
    }
}
