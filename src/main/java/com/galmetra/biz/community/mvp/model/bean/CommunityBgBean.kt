/*
 * Holds the community background image URL in one nullable, mutable field.
 */
package com.galmetra.biz.community.mvp.model.bean

data class CommunityBgBean(var customClgBgUrl: String? = null)
