/*
 * Builds the home page's add menu. Each of the three entries is shown only when
 * FunctionReleaseUtils reports its function released, and a tap closes the popup and calls the
 * entry's component action with the popup's context.
 */
package com.galmetra.biz.index.ui.popup

import android.content.Context
import android.view.View
import com.billy.cc.core.component.CC
import com.galmetra.biz.index.R
import com.galmetra.lib.base.utils.FunctionName
import com.galmetra.lib.base.utils.FunctionReleaseUtils
import razerdp.basepopup.BasePopupWindow

/**
 * 首页加号菜单：提问、发布同事圈、创建直播，各自发布后才显示，点击交给对应模块。
 */
class IndexAddPopup(context: Context) : BasePopupWindow(context) {

    init {
        setContentView(R.layout.biz_index_add_popup)
        entry(R.id.tvIndexAddQuestion, FunctionName.ENABLE_NEW_QA, "biz_discover_provide", "discover_intent_new_question_provide")
        entry(R.id.tvIndexAddCommunity, FunctionName.COMMUNITY, "biz_community_provide", "community_intent_publish_provide")
        entry(R.id.tvIndexAddLive, FunctionName.ENABLE_CREATE_LIVE, "biz_live_provider", "live_intent_create_live_provide")
    }

    private fun entry(viewId: Int, function: FunctionName, componentName: String, actionName: String) {
        findViewById<View>(viewId).apply {
            // A function that is not released leaves its entry GONE, so it takes no space in the
            // menu.
            visibility = if (FunctionReleaseUtils.isReleaseFunction(function)) View.VISIBLE else View.GONE
            setOnClickListener {
                // The popup closes first, and the call's result is not awaited or read.
                dismiss()
                CC.obtainBuilder(componentName).setActionName(actionName).setContext(context).build().call()
            }
        }
    }
}
