/*
 * Each request from MineIndexModel becomes one subscription registered through addSubscription, so
 * detaching the view disposes any request still running. Each result goes to mRootView through the
 * callback matching the request. Base info and statistics first pass through
 * ResponseUtils.handleResult. The other requests hand on the model's value as it arrives.
 */
package com.galmetra.biz.mine.mvp.presenter

import com.galmetra.biz.mine.mvp.contract.MineIndexContract
import com.galmetra.biz.mine.mvp.model.MineIndexModel
import com.galmetra.lib.base.base.BaseFragment
import com.galmetra.lib.base.base.BasePresenter
import com.galmetra.lib.base.net.ResponseUtils

/**
 * Runs the mine tab's requests through MineIndexModel and hands each result to the view. A failed
 * request leaves the view as it is, except the group list, which then reports none.
 */
class MineIndexPresenter : BasePresenter<MineIndexContract.View>(), MineIndexContract.Presenter {

    /**
     * Lazy, so the model is built only on the first request.
     */
    private val model by lazy { MineIndexModel() }

    override fun getUserBaseInfo() {
        // mRootView is null after detachView, so a result arriving then reaches no view because of
        // the ?. call.
        addSubscription(model.getUserBaseInfo().compose(ResponseUtils.handleResult())
            .subscribe({ mRootView?.getUserBaseInfoResult(it) }, {}))
    }

    override fun getUserStatisticsInfo(userId: String) {
        addSubscription(model.getUserStatisticsInfo(userId).compose(ResponseUtils.handleResult())
            .subscribe({ mRootView?.getUserStatisticsInfoResult(it) }, {}))
    }

    override fun getUserHaveSign() {
        addSubscription(model.getUserHaveSign().subscribe({ mRootView?.getUserHaveSignResult(it) }, {}))
    }

    override fun saveSign() {
        addSubscription(model.saveSign().subscribe({ mRootView?.saveSignResult(it) }, {}))
    }

    override fun getOnlineServiceLink(title: String) {
        addSubscription(model.getOnlineService()
            .subscribe({ mRootView?.getOnlineServiceLinkResult(title, it) }, {}))
    }

    /**
     * Unlike the other requests, the error path also calls the view, with null, so the view hears
     * of every outcome of this request.
     */
    override fun getGroupSsoList() {
        addSubscription(model.getGroupSsoList().subscribe(
            { mRootView?.getGroupSsoListResult(it) },
            { mRootView?.getGroupSsoListResult(null) }
        ))
    }

    override fun getUnreadAppNoticeCount(fg: BaseFragment) {
        addSubscription(model.getUnreadAppNoticeCount()
            .subscribe({ mRootView?.getUnreadAppNoticeCountResult(it.totalCount, it.msgCount) }, {}))
    }
}
