/*
 * Fills both texts once in init from the SignInInfoBean. continuousDays goes into the days string.
 * obtainCredit, together with the credit name from GlobalData, goes into the credit string. The OK
 * button dismisses the popup.
 */
package com.galmetra.biz.mine.ui.popup

import android.content.Context
import android.view.View
import android.widget.TextView
import com.galmetra.biz.mine.R
import com.galmetra.biz.mine.mvp.model.bean.SignInInfoBean
import com.galmetra.lib.base.GlobalData
import razerdp.basepopup.BasePopupWindow

/**
 * Tells the user the sign-in succeeded: the days signed in a row and the credits it earned.
 */
class MineSignInPopup(context: Context, signInInfoBean: SignInInfoBean) : BasePopupWindow(context) {

    init {
        setContentView(R.layout.biz_mine_sign_in_popup)
        findViewById<TextView>(R.id.tvMineSignInDays).text =
            context.getString(R.string.biz_mine_sign_in_days, signInInfoBean.continuousDays)
        findViewById<TextView>(R.id.tvMineSignInCredit).apply {
            val credit = signInInfoBean.obtainCredit
            // A null obtainCredit hides the credit line.
            visibility = if (credit == null) View.GONE else View.VISIBLE
            text = context.getString(R.string.biz_mine_sign_in_credit, credit, GlobalData.getInstance().credit)
        }
        findViewById<View>(R.id.btnMineSignInOk).setOnClickListener { dismiss() }
    }
}
