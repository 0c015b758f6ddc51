package com.galmetra.lib.base.base

import android.os.Bundle

/**
 * Attaches the presenter before the screen's init steps run and detaches it when the screen goes.
 */
abstract class BaseMvpActivity<P : IPresenter<*>> : BaseActivity(), IBaseView {

    protected val mPresenter: P by lazy { createPresenter() }

    abstract fun createPresenter(): P

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        (mPresenter as IPresenter<IBaseView>).attachView(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
