package com.galmetra.lib.base

import com.galmetra.lib.base.bean.UserInfoBean

/**
 * What the app keeps in memory for the logged-in user.
 */
class GlobalData private constructor() {

    /**
     * The logged-in user; null until a login stores it.
     */
    var userInfo: UserInfoBean? = null

    companion object {
        private val INSTANCE by lazy { GlobalData() }

        @JvmStatic
        fun getInstance(): GlobalData = INSTANCE
    }
}
