package com.galmetra.biz.community.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmetra.biz.community.R

/**
 * 打赏金额列表: the amounts a user can give, shown three to a row by RewardPopup.
 */
class CommunityRewardAdapter :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.biz_community_reward_item, mutableListOf(1, 5, 10, 20, 50, 100)) {

    /**
     * The chosen amount, highlighted in the list; the first amount until a row is tapped.
     */
    var coinAmount: Int = data.first()
        private set

    init {
        setOnItemClickListener { _, _, position ->
            coinAmount = data[position]
            notifyDataSetChanged()
        }
    }

    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.getView<TextView>(R.id.tvCommunityRewardAmount).apply {
            text = item.toString()
            isSelected = item == coinAmount
        }
    }
}
