package com.galmetra.lib.base.bean

/**
 * One category of the mobile app list that login loads; each app is known by its appCode.
 */
data class MobileCategoryAppBean(
    val categoryName: String? = null,
    val appList: List<MobileAppBean>? = null
) {
    data class MobileAppBean(val appCode: String? = null, val appName: String? = null)
}
