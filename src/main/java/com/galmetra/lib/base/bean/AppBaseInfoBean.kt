package com.galmetra.lib.base.bean

import com.galmetra.biz.index.mvp.model.bean.IndexTabBean

/**
 * The app base info that login loads after the login: the main window's tab templates, one per
 * tab, and whether the notice center is ignored (the mine tab then counts every message).
 */
data class AppBaseInfoBean(
    val h5Protocol: String? = null,
    val ignoreNoticeCenter: Boolean = false,
    val templateList: List<IndexTabBean>? = null
)
