package com.galmetra.lib.base.bean

/**
 * One mobile app of the company's app list.
 */
data class MobileCategoryAppBean(
    val appCode: String = "",
    val appName: String = ""
)
