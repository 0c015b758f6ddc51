/*
 * Defines the MVP contract for the community feed: the Presenter takes user actions such as paging
 * the feed, liking, rewarding, commenting and changing the background, and reports each outcome
 * through a matching View callback. Most pairs line up by name, for example imReward with
 * imRewardResult and addOrCancelLike with addOrCancelLikeResult.
 */
package com.galmetra.biz.community.mvp.contract

import com.galmetra.biz.community.mvp.model.bean.ColleagueComment
import com.galmetra.biz.community.mvp.model.bean.CommentConfig
import com.galmetra.biz.community.mvp.model.bean.CommunityBgBean
import com.galmetra.biz.community.mvp.model.bean.CommunityListBean
import com.galmetra.biz.community.mvp.model.bean.RewardInfoBean
import com.galmetra.biz.community.mvp.model.bean.WorkmateCircleItem
import com.galmetra.lib.base.base.IBaseView
import com.galmetra.lib.base.base.IPresenter
import com.galmetra.lib.base.bean.PageBean
import com.galmetra.lib.base.bean.UserInfoBean

/**
 * Groups both roles so callers refer to them as CommunityContract.View and
 * CommunityContract.Presenter.
 */
interface CommunityContract {

    /**
     * Callbacks the presenter calls with finished results; parameters such as messageId identify
     * the post each result concerns.
     */
    interface View : IBaseView {
        /**
         * 获取列表
         */
        fun getCommunityListResult(bean: CommunityListBean)

        /**
         * The bean's customClgBgUrl is nullable, so the view must handle a missing background URL.
         */
        fun showBg(bgPath: CommunityBgBean)

        /**
         * 当前用户TBC币数量打赏
         *
         * @param coinAmount
         * @param workmateCircleItem
         */
        fun getUserTbcCoinCountResult(coinAmount: Int, workmateCircleItem: WorkmateCircleItem)

        /**
         * 当前用户可用积分数量打赏
         *
         * @param coinAmount
         * @param workmateCircleItem
         */
        fun getUserPointsAvaliableResult(coinAmount: Float, workmateCircleItem: WorkmateCircleItem)

        /**
         * 打赏TBC币成功调用
         *
         * @param rewardCount
         */
        fun imRewardResult(rewardCount: Int, coinAmount: Int, messageId: String)

        /**
         * 打赏积分成功调用
         *
         * @param rewardCount
         */
        fun pointRewardResult(rewardCount: Int, pointsAmount: Int, messageId: String)

        /**
         * 点赞
         */
        fun addOrCancelLikeResult(messageId: String, optType: String)

        /**
         * 删除列表
         */
        fun deleteCommunityResult(messageId: String)

        /**
         * Receives an image URL, whereas Presenter.uploadBgImage is given a local file path.
         */
        fun uploadBgImageResult(imageUrl: String)

        //获取新消息数
        fun getUnreadMsg(colleagueComment: ColleagueComment)

        /**
         * Result of Presenter.getUserDetail for the requested id.
         */
        fun getUserDetailResult(userInfoBean: UserInfoBean)

        /**
         * Takes the same CommentConfig type that Presenter.deleteComment receives.
         */
        fun deleteCommentResult(commentConfig: CommentConfig)

        //增加评论
        fun addMessageCommentResult(colleagueComment: WorkmateCircleItem.ColleagueComment)

    }

    /**
     * Typed against this contract's View through IPresenter, which pairs it with the callbacks
     * above.
     */
    interface Presenter : IPresenter<View> {

        /**
         * The matching API call, searchColleagueMessagePage, expects this PageBean wrapped in a
         * map body rather than sent bare.
         */
        fun getCommunityList(bean: PageBean)

        //删除列表
        fun deleteCommunity(messageId: String)

        //获取当前用户TBC币或积分数量
        fun getUserTbcCoinOrPointsCount(workmateCircleItem: WorkmateCircleItem)

        //tbc币打赏
        fun imReward(rewardInfoBean: RewardInfoBean)

        //积分打赏
        fun pointReward(amount: Int, messageId: String, toUserId: String)

        //点赞，取消点赞
        fun addOrCancelLike(item: WorkmateCircleItem)

        //删除评论
        fun deleteComment(commentConfig: CommentConfig)

        //查询背景
        fun queryColleagueBgImg()

        /**
         * 上传用户背景图
         * @param localPath 图片地址
         */
        fun uploadBgImage(localPath: String)

        //获取新消息数
        fun getUnreadMsg()

        //增加评论
        fun addMessageComment(commentConfig: CommentConfig, commentContent: String)

        //获取用户详情
        fun getUserDetail(id: String)


    }
}
