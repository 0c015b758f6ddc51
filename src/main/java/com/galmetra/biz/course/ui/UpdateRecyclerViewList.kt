package com.galmetra.biz.course.ui

/**
 * A page of my courses that the search box drives.
 */
interface UpdateRecyclerViewList {

    /**
     * Hides the page's filter while a search is being typed.
     */
    fun hideRadioGroup()

    /**
     * Reloads the page from its first page with the keyword; the filter shows again only for an
     * empty keyword.
     */
    fun updateRecyclerViewListAndVisibleOfRadioGroup(keyword: String)
}
