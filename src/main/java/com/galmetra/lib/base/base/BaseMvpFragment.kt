package com.galmetra.lib.base.base

import android.content.Context

/**
 * Attaches the presenter when the fragment is attached and detaches it when it is detached.
 */
abstract class BaseMvpFragment<P : IPresenter<*>> : BaseFragment(), IBaseView {

    protected val mPresenter: P by lazy { createPresenter() }

    abstract fun createPresenter(): P

    @Suppress("UNCHECKED_CAST")
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (mPresenter as IPresenter<IBaseView>).attachView(this)
    }

    override fun onDetach() {
        super.onDetach()
        mPresenter.detachView()
    }
}
