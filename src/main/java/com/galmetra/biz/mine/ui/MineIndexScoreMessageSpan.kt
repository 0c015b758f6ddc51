/*
 * Builds the explanatory text for the learning-statistics popup as a SpannableStringBuilder. The
 * class is a no-argument function type, so callers run it by invoking it and get a fresh builder
 * on each call. The only data it reads from the statistics bean is allTime, and it gets all other
 * text and colours from resources.
 */
package com.galmetra.biz.mine.ui

import android.text.SpannableStringBuilder
import com.blankj.utilcode.util.SpanUtils
import com.galmetra.biz.mine.R
import com.galmetra.biz.mine.mvp.model.bean.UserStatisticsBean
import com.galmetra.lib.base.utils.DateUtils
import com.galmetra.lib.base.utils.ResUtils

/**
 * 学习统计说明的提示文本
 */
internal class MineIndexScoreMessageSpan(private val userStatisticsBean: UserStatisticsBean) :
    (() -> SpannableStringBuilder) {
    /**
     * Seven pairs of strings are appended. Each pair is a heading coloured black and an
     * explanation coloured gray_6, since SpanUtils.setForegroundColor styles the segment appended
     * just before it. The first explanation embeds allTime formatted as "yyyy-MM-dd", and a null
     * allTime is passed as 0L.
     */
    override fun invoke(): SpannableStringBuilder =
        SpanUtils().append(ResUtils.getString(R.string.biz_mine_score_tips_1))
            .setForegroundColor(ResUtils.getColor(R.color.black))
            .append(
                ResUtils.getString(
                    R.string.biz_mine_score_tips_11,
                    DateUtils.transferLongToDate(
                        "yyyy-MM-dd",
                        userStatisticsBean.allTime ?: 0L
                    )
                )
            )
            .setForegroundColor(ResUtils.getColor(R.color.gray_6))
            .append(ResUtils.getString(R.string.biz_mine_score_tips_2))
            .setForegroundColor(ResUtils.getColor(R.color.black))
            .append(ResUtils.getString(R.string.biz_mine_score_tips_22))
            .setForegroundColor(ResUtils.getColor(R.color.gray_6))
            .append(ResUtils.getString(R.string.biz_mine_score_tips_3))
            .setForegroundColor(ResUtils.getColor(R.color.black))
            .append(ResUtils.getString(R.string.biz_mine_score_tips_33))
            .setForegroundColor(ResUtils.getColor(R.color.gray_6))
            .append(ResUtils.getString(R.string.biz_mine_score_tips_4))
            .setForegroundColor(ResUtils.getColor(R.color.black))
            .append(ResUtils.getString(R.string.biz_mine_score_tips_44))
            .setForegroundColor(ResUtils.getColor(R.color.gray_6))
            .append(ResUtils.getString(R.string.biz_mine_score_tips_5))
            .setForegroundColor(ResUtils.getColor(R.color.black))
            .append(ResUtils.getString(R.string.biz_mine_score_tips_55))
            .setForegroundColor(ResUtils.getColor(R.color.gray_6))
            .append(ResUtils.getString(R.string.biz_mine_score_tips_6))
            .setForegroundColor(ResUtils.getColor(R.color.black))
            .append(ResUtils.getString(R.string.biz_mine_score_tips_66))
            .setForegroundColor(ResUtils.getColor(R.color.gray_6))
            .append(ResUtils.getString(R.string.biz_mine_score_tips_7))
            .setForegroundColor(ResUtils.getColor(R.color.black))
            .append(ResUtils.getString(R.string.biz_mine_score_tips_77))
            .setForegroundColor(ResUtils.getColor(R.color.gray_6))
            .create()
}
