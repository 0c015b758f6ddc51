package com.galmetra.lib.base

import com.blankj.utilcode.util.GsonUtils
import com.galmetra.lib.base.bean.AppBaseInfoBean
import com.galmetra.lib.base.bean.CloudSettingBean
import com.galmetra.lib.base.bean.MobileCategoryAppBean
import com.galmetra.lib.base.bean.UserInfoBean
import com.galmetra.lib.base.utils.ResUtils
import com.galmetra.lib.base.utils.TbcSPUtils
import com.google.gson.reflect.TypeToken

/**
 * What login keeps for the whole app: the user, the cloud setting, the app base info and the
 * mobile app list. Each is kept as JSON in TbcSPUtils, so a later start reads what the last login
 * stored; a value never stored reads as its empty default.
 */
class GlobalData private constructor() {

    var userInfo: UserInfoBean?
        get() = read(KEY_USER_INFO, UserInfoBean::class.java)
        set(value) = TbcSPUtils.getSP().put(KEY_USER_INFO, GsonUtils.toJson(value))

    val cloudSetting: CloudSettingBean
        get() = read(KEY_CLOUD_SETTING, CloudSettingBean::class.java) ?: CloudSettingBean()

    val appBaseInfo: AppBaseInfoBean
        get() = read(KEY_APP_BASE_INFO, AppBaseInfoBean::class.java) ?: AppBaseInfoBean()

    val allCategoryMobileAppList: List<MobileCategoryAppBean>
        get() = TbcSPUtils.getSP().getString(KEY_MOBILE_APPS, "").takeIf { it.isNotEmpty() }?.let {
            GsonUtils.fromJson<List<MobileCategoryAppBean>>(it, object : TypeToken<List<MobileCategoryAppBean>>() {}.type)
        } ?: emptyList()

    /** The company's name for its coin, or the default one. */
    val coinName: String
        get() = cloudSetting.coinName ?: ResUtils.getString(R.string.lib_base_coin_name)

    /** The company's name for its credits, or the default one. */
    val credit: String
        get() = cloudSetting.creditName ?: ResUtils.getString(R.string.lib_base_credit_name)

    fun saveCloudSetting(json: String?) = TbcSPUtils.getSP().put(KEY_CLOUD_SETTING, json ?: "")

    fun saveAppBaseInfo(bean: AppBaseInfoBean) = TbcSPUtils.getSP().put(KEY_APP_BASE_INFO, GsonUtils.toJson(bean))

    fun saveAllCategoryMobileAppList(list: List<MobileCategoryAppBean>?) =
        TbcSPUtils.getSP().put(KEY_MOBILE_APPS, GsonUtils.toJson(list ?: emptyList<MobileCategoryAppBean>()))

    private fun <T> read(key: String, cls: Class<T>): T? =
        TbcSPUtils.getSP().getString(key, "").takeIf { it.isNotEmpty() && it != "null" }?.let { GsonUtils.fromJson(it, cls) }

    companion object {
        private const val KEY_USER_INFO = "global_user_info"
        private const val KEY_CLOUD_SETTING = "global_cloud_setting"
        private const val KEY_APP_BASE_INFO = "global_app_base_info"
        private const val KEY_MOBILE_APPS = "global_mobile_app_list"

        private val INSTANCE by lazy { GlobalData() }

        @JvmStatic
        fun getInstance(): GlobalData = INSTANCE
    }
}
