package com.galmetra.lib.base

import com.blankj.utilcode.util.GsonUtils
import com.galmetra.lib.base.bean.AppBaseInfoBean
import com.galmetra.lib.base.bean.CloudSettingBean
import com.galmetra.lib.base.bean.MobileCategoryAppBean
import com.galmetra.lib.base.bean.UserInfoBean
import com.galmetra.lib.base.utils.TbcSPUtils
import com.google.gson.reflect.TypeToken

/**
 * What login keeps for the rest of the app: the user, the cloud setting, the app base info and the
 * list of mobile apps. Each is read from and written to TbcSPUtils' file, so the last user outlives
 * the process (the offline login and the login form's refill read it).
 */
class GlobalData private constructor() {

    /**
     * Stored under the same key as the JSON that login saves after user info arrives.
     */
    var userInfo: UserInfoBean?
        get() = read("CURRENTUSER", UserInfoBean::class.java)
        set(value) = TbcSPUtils.getSP().put("CURRENTUSER", GsonUtils.toJson(value))

    /**
     * The default bean when none was saved yet.
     */
    val cloudSetting: CloudSettingBean
        get() = read(KEY_CLOUD_SETTING, CloudSettingBean::class.java) ?: CloudSettingBean()

    val appBaseInfo: AppBaseInfoBean
        get() = read(KEY_APP_BASE_INFO, AppBaseInfoBean::class.java) ?: AppBaseInfoBean()

    val allCategoryMobileAppList: List<MobileCategoryAppBean>
        get() = TbcSPUtils.getSP().getString(KEY_MOBILE_APPS).takeIf { it.isNotEmpty() }?.let {
            GsonUtils.fromJson<List<MobileCategoryAppBean>>(it, object : TypeToken<List<MobileCategoryAppBean>>() {}.type)
        } ?: emptyList()

    /**
     * The names the company gives its coin and its credit.
     */
    val coinName: String get() = cloudSetting.coinName

    val credit: String get() = cloudSetting.creditName

    fun saveCloudSetting(json: String) = TbcSPUtils.getSP().put(KEY_CLOUD_SETTING, json)

    fun saveAppBaseInfo(bean: AppBaseInfoBean) = TbcSPUtils.getSP().put(KEY_APP_BASE_INFO, GsonUtils.toJson(bean))

    fun saveAllCategoryMobileAppList(list: List<MobileCategoryAppBean>) =
        TbcSPUtils.getSP().put(KEY_MOBILE_APPS, GsonUtils.toJson(list))

    private fun <T> read(key: String, cls: Class<T>): T? =
        TbcSPUtils.getSP().getString(key).takeIf { it.isNotEmpty() }?.let { GsonUtils.fromJson(it, cls) }

    companion object {
        private const val KEY_CLOUD_SETTING = "cloud_setting"
        private const val KEY_APP_BASE_INFO = "app_base_info"
        private const val KEY_MOBILE_APPS = "all_category_mobile_app_list"
        private val instance = GlobalData()

        @JvmStatic
        fun getInstance() = instance
    }
}
