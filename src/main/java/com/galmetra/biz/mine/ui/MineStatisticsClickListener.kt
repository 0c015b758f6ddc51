/*
 * On each click, shows a one-button dialog whose message is the text returned by invoking
 * MineIndexScoreMessageSpan on the statistics bean given at construction. The null listener means
 * OK just closes it.
 */
package com.galmetra.biz.mine.ui

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.galmetra.biz.mine.R
import com.galmetra.biz.mine.mvp.model.bean.UserStatisticsBean

/**
 * 点击学习统计：弹出统计说明
 */
internal class MineStatisticsClickListener(
    private val userStatisticsBean: UserStatisticsBean,
    private val fragment: MineIndexFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        AlertDialog.Builder(fragment.mContext)
            .setTitle(R.string.biz_mine_score_tips_title)
            .setMessage(MineIndexScoreMessageSpan(userStatisticsBean)())
            .setPositiveButton(R.string.biz_mine_ok, null)
            .show()
    }
}
