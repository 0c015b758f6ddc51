package com.galmetra.biz.login.mvp.presenter

import com.billy.cc.core.component.CC
import com.galmetra.biz.login.mvp.model.LoginModel
import com.galmetra.biz.login.mvp.model.bean.NecessaryDataBean
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.api.UrlConstant
import com.galmetra.lib.base.constant.AppEnvConstants
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable

/**
 * After a login made on the WeChat bind or SMS screen, the same steps as LoginPresenter's: the rest
 * loads in the background, the after-login init is handed on, and the data of the main window is
 * returned, with the app base info kept in GlobalData and the web base URL set from its protocol.
 */
internal fun LoginModel.loadAfterLogin(): Observable<NecessaryDataBean> {
    loadUnnecessaryData()
    CC.obtainBuilder("biz_login_provider").setActionName("login_intent_init_after_login").build().call()
    return loadNecessaryData()
        .doOnNext { data ->
            data.appBaseInfo?.let {
                GlobalData.getInstance().saveAppBaseInfo(it)
                UrlConstant.WEB_BASE_URL = (if ("https" == it.h5Protocol) "https://" else "http://") + AppEnvConstants.getHost()
            }
        }
        .compose(SchedulerUtils.ioToMain())
}
