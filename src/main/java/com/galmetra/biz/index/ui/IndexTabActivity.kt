/*
 * Placeholder of the main window until issue 4 writes it: an empty screen that the login flow
 * reaches.
 */
package com.galmetra.biz.index.ui

import com.galmetra.biz.index.R
import com.galmetra.lib.base.base.BaseActivity

class IndexTabActivity : BaseActivity() {

    override fun layoutId() = R.layout.biz_index_tab_placeholder

    override fun initView() {}
}
