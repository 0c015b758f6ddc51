package com.galmetra.android.defaults.me.ui

import com.galmetra.lib.base.dao.NetworkLocalLogBean

/**
 * The list that DebugInvisibleActivity and its adapter share; it starts empty.
 */
internal fun createNetworkLocalLogList(): MutableList<NetworkLocalLogBean> = mutableListOf()
