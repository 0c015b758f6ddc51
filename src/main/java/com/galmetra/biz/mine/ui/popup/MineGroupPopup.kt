/*
 * Builds its list once in init from the given groupList, using an anonymous adapter that shows
 * corpName per row. The callback lives in a field set only by the overload below, so a show
 * through the plain overload keeps the earlier callback, or none. A row tap dismisses first and
 * then calls back with that row's bean.
 */
package com.galmetra.biz.mine.ui.popup

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmetra.biz.mine.R
import com.galmetra.biz.mine.mvp.model.bean.GroupBean
import razerdp.basepopup.BasePopupWindow

/**
 * The companies of the user's group, shown under the title; choosing one closes the popup and
 * hands the company to the callback given when it was shown.
 */
class MineGroupPopup(context: Context, groupList: MutableList<GroupBean>) : BasePopupWindow(context) {

    /**
     * Null until the first show with a callback; a tap before that only dismisses.
     */
    private var callback: ((GroupBean) -> Unit)? = null

    init {
        setContentView(R.layout.biz_mine_group_popup)
        findViewById<RecyclerView>(R.id.rvMineGroup).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = object : BaseQuickAdapter<GroupBean, BaseViewHolder>(R.layout.biz_mine_group_item, groupList) {
                override fun convert(holder: BaseViewHolder, item: GroupBean) {
                    holder.setText(R.id.tvMineGroupName, item.corpName)
                }
            }.apply {
                setOnItemClickListener { _, _, position ->
                    dismiss()
                    callback?.invoke(data[position])
                }
            }
        }
    }

    fun showPopupWindow(anchorView: View, callback: (GroupBean) -> Unit) {
        this.callback = callback
        showPopupWindow(anchorView)
    }
}
