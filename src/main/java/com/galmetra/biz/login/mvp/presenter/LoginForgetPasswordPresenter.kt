package com.galmetra.biz.login.mvp.presenter

import com.galmetra.lib.base.base.BasePresenter
import com.galmetra.lib.base.base.IBaseView

/**
 * The forget password screen only hands on; it sends no request.
 */
class LoginForgetPasswordPresenter : BasePresenter<IBaseView>()
