/*
 * Declares the contract between the mine index presenter and its view: each presenter request
 * method has a matching result callback on the view, named with a Result suffix. Presenter methods
 * take only the inputs a request needs, such as a user id, a title or the calling fragment, and
 * the view receives the parsed beans or counts.
 */
package com.galmetra.biz.mine.mvp.contract

import com.galmetra.biz.mine.mvp.model.bean.GroupBean
import com.galmetra.biz.mine.mvp.model.bean.SignInInfoBean
import com.galmetra.biz.mine.mvp.model.bean.UserStatisticsBean
import com.galmetra.lib.base.base.BaseFragment
import com.galmetra.lib.base.base.IBaseView
import com.galmetra.lib.base.base.IPresenter
import com.galmetra.lib.base.bean.UserInfoBean

interface MineIndexContract {
    interface Presenter : IPresenter<View> {
        fun getUserBaseInfo()                   // 获取用户基本信息
        fun getUserStatisticsInfo(userId:String)              // 获取用户统计信息（学习统计、积分）
        fun getUserHaveSign()
        fun saveSign()
        /**
         * The title is not fetched; it is handed back unchanged with the link through
         * getOnlineServiceLinkResult.
         */
        fun getOnlineServiceLink(title:String)     // 在线客服
        fun getGroupSsoList()
        fun getUnreadAppNoticeCount(fg: BaseFragment)

    }

    interface View : IBaseView {
        fun getUserBaseInfoResult(userInfoBean: UserInfoBean)
        fun getUserStatisticsInfoResult(userStatisticsBean: UserStatisticsBean)
        fun getUserHaveSignResult(haveSign:Boolean)
        fun saveSignResult(signInInfoBean: SignInInfoBean)

        fun getOnlineServiceLinkResult(title:String,link:String)
        /**
         * Two separate counts are delivered together in one callback rather than as a bean.
         */
        fun getUnreadAppNoticeCountResult(totalCount:Int,msgCount:Int)
        /**
         * The list is nullable, so implementations must cope with null as well as an empty list.
         */
        fun getGroupSsoListResult(groupList:List<GroupBean>?)

    }
}
