package com.galmetra.lib.base.utils

import com.galmetra.lib.base.GlobalData

/**
 * Whether a function is switched on for the company: its name is in the cloud setting's list.
 */
object FunctionReleaseUtils {

    @JvmStatic
    fun isReleaseFunction(name: FunctionName): Boolean =
        GlobalData.getInstance().cloudSetting.releasedFunctions.contains(name.name)

    /**
     * Whether the company's mobile app list, as login stored it, holds the app with this code.
     */
    @JvmStatic
    fun hasMobileApp(appCode: String): Boolean =
        GlobalData.getInstance().allCategoryMobileAppList.any { it.appCode == appCode }
}
