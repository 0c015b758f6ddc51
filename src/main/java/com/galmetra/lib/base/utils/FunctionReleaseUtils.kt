package com.galmetra.lib.base.utils

import com.galmetra.lib.base.GlobalData

/**
 * Release rules, read from what the last login stored: nothing is released before a login.
 */
object FunctionReleaseUtils {

    /** Whether the cloud setting releases the function (a FunctionName). */
    fun isReleaseFunction(functionName: String): Boolean =
        GlobalData.getInstance().cloudSetting.releaseFunctions?.contains(functionName) == true

    /** Whether the mobile app list holds the app with this code. */
    fun hasMobileApp(appCode: String): Boolean =
        GlobalData.getInstance().allCategoryMobileAppList.any { category ->
            category.appList?.any { it.appCode == appCode } == true
        }
}
