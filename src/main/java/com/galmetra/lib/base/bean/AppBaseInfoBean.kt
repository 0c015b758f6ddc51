package com.galmetra.lib.base.bean

import com.galmetra.biz.index.mvp.model.bean.IndexTabBean

/**
 * What the app loads after login: the protocol of its web pages, whether the notice center is
 * ignored (then the mine tab's badge counts all messages) and the main window's tab templates, one
 * per tab.
 */
data class AppBaseInfoBean(
    val h5Protocol: String? = null,
    val ignoreNoticeCenter: Boolean = false,
    val indexTabList: List<IndexTabBean>? = null
)
