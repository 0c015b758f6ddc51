package com.galmetra.lib.jsbridge.bean

/**
 * What a page hands over to be shared: title, text, link and the picture's address.
 */
data class ShareSocializeBean(
    val title: String? = null,
    val text: String? = null,
    val url: String? = null,
    val imgUrl: String? = null
)
