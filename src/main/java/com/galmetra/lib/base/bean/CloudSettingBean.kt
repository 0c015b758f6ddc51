package com.galmetra.lib.base.bean

/**
 * The company's cloud setting that login loads and GlobalData keeps.
 * releaseFunctions names each released function (FunctionName); coinName and creditName are the
 * company's own names for its coin and its credits.
 */
data class CloudSettingBean(
    var settingId: String? = null,
    val sign: Boolean = false,
    val enableCreditLevel: Boolean? = null,
    val coinName: String? = null,
    val creditName: String? = null,
    val releaseFunctions: List<String>? = null
)
