package com.galmetra.lib.base.bean

/**
 * The company's cloud setting; releasedFunctions lists the FunctionName names that are switched on.
 */
data class CloudSettingBean(
    var settingId: String? = null,
    val sign: Boolean = false,
    val enableCreditLevel: Boolean? = null,
    val coinName: String = "金币",
    val creditName: String = "积分",
    val releasedFunctions: List<String> = emptyList()
) {
    /**
     * A promotion (ad) of the start page: its image is imagePath + "/" + subFileName2.
     */
    data class PopularizeBean(
        val imagePath: String = "",
        val subFileName2: String = "",
        val linkUrl: String? = null,
        val linkTitle: String? = null
    )
}
