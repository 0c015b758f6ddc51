package com.galmetra.biz.login.mvp.model.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * What LoginActivity is opened for (type), with the data that type needs.
 */
@Parcelize
data class LoginIntentBean(
    val type: Type = Type.NORMAL,
    val corpCode: String = "",
    val loginName: String = "",
    val password: String = "",
    val sign: String = "",
    val timestamp: Long = 0L,
    val openId: String = "",
    val unionId: String = "",
    val nickName: String = "",
    val headImgUrl: String = "",
    val phone: String = "",
    val phoneValidateCode: String = "",
    val adImageUrl: String = "",
    val adContentUrl: String = "",
    val adContentTitle: String = ""
) : Parcelable {

    enum class Type { NORMAL, AUTO_NORMAL, AUTO_SSO, AUTO_WX, AUTO_PHONE_CODE, ADVERTISE }

    companion object {
        /**
         * Shows the start page ad after a login made on another screen.
         */
        @JvmStatic
        fun createAdvertiseBean(adImageUrl: String, adContentUrl: String, adContentTitle: String) =
            LoginIntentBean(Type.ADVERTISE, adImageUrl = adImageUrl, adContentUrl = adContentUrl, adContentTitle = adContentTitle)
    }
}
