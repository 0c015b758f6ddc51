package com.easefun.polyv.live.popup

import android.content.Context
import android.view.Gravity
import com.easefun.polyv.live.R
import razerdp.basepopup.BasePopupWindow

/**
 *    关注弹框, handed to the course module that shows it
 *  */
class LiveFacePopUp(context: Context) : BasePopupWindow(context) {

    init {
        setContentView(R.layout.biz_live_face_pop_up)
        popupGravity = Gravity.CENTER
    }
}
