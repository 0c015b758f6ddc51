/*
 * Shows a centered, scale-animated popup where the user picks a reward amount from a three-column
 * grid and confirms it. The init block sets up the grid adapter, its spacing decoration and the
 * close and confirm buttons. The balance text and callback are set only by showPopupWindow(count,
 * onReward). Confirming passes the adapter's coinAmount to that callback and does not dismiss the
 * popup.
 */
package com.galmetra.biz.community.ui.popup

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.galmetra.biz.community.R
import com.galmetra.biz.community.ui.adapter.CommunityRewardAdapter
import com.galmetra.lib.base.utils.ResUtils

import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.ScaleConfig

/**
 * 打赏弹框
 */
class RewardPopup(context: Context) : BasePopupWindow(context) {

    /**
     * Replaced on every showPopupWindow(count, onReward) call, so a null onReward turns the
     * confirm button into a no-op.
     */
    private var onRewardMethod: ((amount: Int) -> Unit?)? = null
    private val rcAdapter: CommunityRewardAdapter by lazy {
        CommunityRewardAdapter()
    }
    private val rcWidth: Int by lazy {
        SizeUtils.dp2px(330f)
    }
    private val itemWidth: Int by lazy {
        SizeUtils.dp2px(90f)
    }
    private val space: Int by lazy {
        SizeUtils.dp2px(10f)
    }
    /**
     * With 330dp, 90dp items and a 10dp gap this is (330 - 20 - 270) / 2 = 20dp, the outer margin
     * on each side of a row.
     */
    private val firstPadding: Int by lazy {
        (rcWidth - 2 * space - 3 * itemWidth) / 2
    }
    /**
     * If each column is 330 / 3 = 110dp wide, the columns give left offsets of 20, 10 and 0dp.
     * Items then sit at 20, 120 and 220dp, leaving 10dp gaps and 20dp at the right edge.
     */
    private val secondPadding: Int by lazy {
        (rcWidth / 3 - itemWidth) / 2
    }
    private val thirdPadding: Int by lazy {
        rcWidth / 3 - (itemWidth + firstPadding)
    }

    init {
        setContentView(R.layout.biz_community_reward_popup)
        popupGravity = Gravity.CENTER
        setBackgroundColor(Color.TRANSPARENT)

        val rcCommunity = contentView.findViewById<RecyclerView>(R.id.rcCommunityReward)
        rcCommunity.adapter = rcAdapter
        rcCommunity.layoutManager = GridLayoutManager(context, 3)
        rcCommunity.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val itemPosition = parent.getChildAdapterPosition(view)
                val column = itemPosition % 3
                if (column == 0)
                    outRect.left = firstPadding
                if (column == 1)
                    outRect.left = secondPadding
                if (column == 2)
                    outRect.left = thirdPadding
                // Only rows after the first get the top gap, so the grid starts flush with its
                // top.
                if ((itemPosition / 3) > 0)
                    outRect.top = space
            }
        })
        contentView.findViewById<ImageView>(R.id.ivDisRewardDialogCancel).setOnClickListener {
            dismiss()
        }
        contentView.findViewById<Button>(R.id.btnCommunityReward).setOnClickListener {
            onRewardMethod?.invoke(rcAdapter.coinAmount)
        }
    }

    fun showPopupWindow(count: Int, onReward: ((amount: Int) -> Unit?)? = null) {
        super.showPopupWindow()
        contentView.findViewById<TextView>(R.id.tvCommunityRewardBalanceNum).text = ResUtils.getString(R.string.biz_community_reward_amount_text, count)
        onRewardMethod = onReward
    }

    override fun onCreateShowAnimation(): Animation {
        return AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toShow()
    }

    override fun onCreateDismissAnimation(): Animation {
        return AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toDismiss()
    }
}
