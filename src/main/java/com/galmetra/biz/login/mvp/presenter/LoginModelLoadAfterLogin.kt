package com.galmetra.biz.login.mvp.presenter

import com.galmetra.biz.login.mvp.model.LoginModel
import com.galmetra.biz.login.mvp.model.bean.NecessaryDataBean
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable

/**
 * After a login made on the WeChat bind or SMS screen: the rest loads in the background, the data
 * of the main window is returned, with the app base info kept in GlobalData.
 */
internal fun LoginModel.loadAfterLogin(): Observable<NecessaryDataBean> {
    loadUnnecessaryData()
    return loadNecessaryData()
        .doOnNext { data -> data.appBaseInfo?.let { GlobalData.getInstance().saveAppBaseInfo(it) } }
        .compose(SchedulerUtils.ioToMain())
}
