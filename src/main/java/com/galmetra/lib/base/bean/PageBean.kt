package com.galmetra.lib.base.bean

/**
 * The page a list request asks for; pageNo counts from 1.
 */
data class PageBean(var pageNo: Int = 1, var pageSize: Int = 10) {

    fun toMap(): Map<String, Any> = mapOf("pageNo" to pageNo, "pageSize" to pageSize)
}
