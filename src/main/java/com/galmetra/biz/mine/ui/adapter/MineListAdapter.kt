package com.galmetra.biz.mine.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmetra.biz.mine.R

/**
 * Rows of the mine tab's list screens (collections, posts and replies), paged by load-more.
 * The cancel action shows only where the screen offers one.
 */
class MineListAdapter(private val cancelable: Boolean) :
    BaseQuickAdapter<MineListAdapter.Item, BaseViewHolder>(R.layout.biz_mine_list_item), LoadMoreModule {

    data class Item(val id: String, val name: String?, val time: String? = null)

    init {
        addChildClickViewIds(R.id.tvMineListItemCancel)
    }

    override fun convert(holder: BaseViewHolder, item: Item) {
        holder.setText(R.id.tvMineListItemName, item.name)
            .setText(R.id.tvMineListItemTime, item.time)
            .setGone(R.id.tvMineListItemTime, item.time == null)
            .setGone(R.id.tvMineListItemCancel, !cancelable)
    }
}
