package com.galmetra.lib.base.base

/**
 * The view side of an MVP pair; each contract's View adds its result callbacks.
 */
interface IBaseView {

    /**
     * A request that the user waits for has started; by default nothing is shown.
     */
    fun showLoading() {}

    fun dismissLoading() {}
}
