package com.galmetra.biz.login.ui.popup

import android.content.Context
import android.widget.TextView
import com.galmetra.biz.login.R
import razerdp.basepopup.BasePopupWindow

/**
 * Offers the offline login when there is no network and the cached account matches.
 */
class OfflineLoginPopup(context: Context) : BasePopupWindow(context) {

    init {
        setContentView(R.layout.biz_login_offline_popup)
        findViewById<TextView>(R.id.tvOfflineLoginCancel).setOnClickListener { dismiss() }
    }

    fun showPopupWindow(onConfirm: () -> Unit) {
        findViewById<TextView>(R.id.tvOfflineLoginConfirm).setOnClickListener {
            dismiss()
            onConfirm()
        }
        showPopupWindow()
    }
}
