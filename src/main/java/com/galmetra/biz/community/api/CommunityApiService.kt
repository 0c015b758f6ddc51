/*
 * Declares the Retrofit endpoints for the community feed: listing posts, a user's own history,
 * coin and points rewards, likes, comments, post deletion, unread counts, user details, the feed
 * background image and short-video saving. Each method returns an RxJava Observable wrapping
 * BaseResponse, and no request is sent until something subscribes to it. Most calls POST a JSON
 * body built from a map or a request bean. The paths are relative, so they resolve against the
 * base URL the Retrofit instance was built with.
 */
package com.galmetra.biz.community.api

import com.galmetra.biz.community.mvp.model.bean.ColleagueComment
import com.galmetra.biz.community.mvp.model.bean.CommunityBgBean
import com.galmetra.biz.community.mvp.model.bean.CommunityListBean
import com.galmetra.biz.community.mvp.model.bean.OpenColleagueMessage
import com.galmetra.biz.community.mvp.model.bean.OpenPage
import com.galmetra.biz.community.mvp.model.bean.RequestHistoryBean
import com.galmetra.biz.community.mvp.model.bean.RequestRewardDetailBean
import com.galmetra.biz.community.mvp.model.bean.RewardDetailBean
import com.galmetra.biz.community.mvp.model.bean.RewardInfoBean
import com.galmetra.biz.community.mvp.model.bean.SendColleagueBean
import com.galmetra.biz.community.mvp.model.bean.ShortVideoBean
import com.galmetra.biz.community.mvp.model.bean.WorkmateCircleItem
import com.galmetra.lib.base.bean.PageBean
import com.galmetra.lib.base.bean.UserInfoBean
import com.galmetra.lib.base.net.BaseResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CommunityApiService {


    /**
     * TBC社区帖子列表
     */
    @POST("im/searchColleagueMessagePage.do")
    fun searchColleagueMessagePage(@Body map: Map<String, PageBean>
    ): Observable<BaseResponse<CommunityListBean>>

    /**
     * 个人主页帖子列表
     */
    @POST("im/searchUserMessagePage.do")
    fun searchUserMessagePage(@Body bean: RequestHistoryBean
    ): Observable<BaseResponse<OpenPage<WorkmateCircleItem>>>

    /**
     * 根据帖子id获取tbc币打赏明细并分页
     */
    @POST("im/getTipDetailByColleagueMessageId.do")
    fun getTipDetailByColleagueMessageId(@Body bean: RequestRewardDetailBean
    ): Observable<BaseResponse<OpenPage<RewardDetailBean>>>

    /**
     *点赞或者取消点赞
     */
    @POST("im/agreeOrCancelMsg.do")
    fun agreeOrCancelMsg(@Body map: Map<String, String>
    ): Observable<BaseResponse<String>>

    /**
     * Unlike its neighbours, this sends a POST with no body and no parameters. The Void payload
     * leaves only the BaseResponse status for the caller to check.
     */
    @POST("im/emptyAllPromoteMsg.do")
    fun emptyAllPromoteMsg(
    ): Observable<BaseResponse<Void>>

    /**
     * 删除评论
     */
    @POST("im/deleteComment.do")
    fun deleteComment(@Body map: Map<String, String>
    ): Observable<BaseResponse<Void>>

    /**
     * 发布帖子，打赏和转发朋友圈
     */
    @POST("im/publishColleagueMsgWithShare.do")
    fun publishColleagueMsgWithShare(@Body map: Map<String, SendColleagueBean>
    ): Observable<BaseResponse<Boolean>>

    /**
     * 同事圈tbc币打赏
     */
    @POST("im/imReward.do")
    fun imReward(@Body map: Map<String, RewardInfoBean>
    ): Observable<BaseResponse<WorkmateCircleItem>>

    /**
     * 同事圈积分打赏
     */
    @GET("im/publishColleagueAddPoints.do")
    fun publishColleagueAddPoints(@Query("videoId") relatedId: String,
    ): Observable<BaseResponse<Int>>

    /**
     * 获取列表的详情
     */
    @POST("im/getColleagueDetail.do")
    fun getColleagueDetail(@Body map: Map<String, String>): Observable<BaseResponse<WorkmateCircleItem>>

    /**
     * 删除帖子
     */
    @POST("im/updateColleagueAndStatus.do")
    fun updateColleagueAndStatus(@Body map: Map<String, OpenColleagueMessage>
    ): Observable<BaseResponse<Boolean>>

    /** 拉取到朋友圈新消息**/
    @POST("im/getUnreadCountFace.do")
    fun getUnreadCountFace(@Body map: Map<String, Boolean>
    ): Observable<BaseResponse<ColleagueComment>>

    /** 给帖子评论**/
    @POST("im/addMessageComment.do")
    fun addMessageComment(@Body map: Map<String, WorkmateCircleItem.ColleagueComment>
    ): Observable<BaseResponse<String>>





    /**
     * 获取好友的详细信息
     * 存放在UserInfo中
     */
    @POST("im/getMessageUserDetail.do")
    fun getMessageUserDetail(@Body map: Map<String, String>
    ): Observable<BaseResponse<UserInfoBean>>


    /**
     * 获取背景
     */
    @POST("user/queryColleagueBgImg.do")
    fun queryColleagueBgImg(
    ): Observable<BaseResponse<CommunityBgBean>>

    /**
     * 保存背景
     */
    @POST("im/saveColleagueBgImg.do")
    fun saveColleagueBgImg(
        @Body map: Map<String, String>
    ): Observable<BaseResponse<Void>>

    /**
     * TBC删除帖子接口
     */
    @POST("im/fakeDeleteMessage.do")
    fun fakeDeleteMessage(@Body map: Map<String, String?>): Observable<BaseResponse<Boolean>>

    /**
     * 保存视频地址
     */
    @POST("microVideo/saveMicroVideo.do")
    fun saveMicroVideo(@Body map: Map<String, ShortVideoBean>
    ): Observable<BaseResponse<String>>

}
