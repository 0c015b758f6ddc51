/*
 * Attaches and detaches a view; V is contravariant.
 */
package com.galmetra.lib.base.base

interface IPresenter<in V : IBaseView> {

    fun attachView(mRootView: V)

    fun detachView()
}
