/*
 * Wraps the endless API calls for videos and comments: listing and fetching videos, recording view
 * time, adding and removing likes or favourites, and listing, saving and deleting comments and
 * replies. Every method builds its request arguments, calls apiService and composes
 * SchedulerUtils.ioToMain. Only getVideoInfoById also applies ResponseUtils.handleResult and
 * returns the bean itself. The others hand the caller the BaseResponse, so success must be checked
 * where they are subscribed.
 */
package com.galmetra.biz.endless.mvp.model

import com.galmetra.biz.endless.api.EndlessApiService
import com.galmetra.biz.endless.mvp.model.bean.CommentInfoBean
import com.galmetra.biz.endless.mvp.model.bean.VideoInfoBean
import com.galmetra.lib.base.bean.PageBean
import com.galmetra.lib.base.net.BaseResponse
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.net.RetrofitManager
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable

/**
 * @description 视频相关的操作层
 *
 */
class EndlessVideoModel {

    private val apiService: EndlessApiService =
        RetrofitManager.createApiService(EndlessApiService::class.java)

    /**
     * 无限世界内获取视频列表
     */
    fun getVideoInfoList(pageBean: PageBean): Observable<BaseResponse<MutableList<VideoInfoBean>>> {
        // The PageBean is passed to the service as is, not converted with toMap as in the other
        // paged calls.
        return apiService.listVideoInfo(pageBean)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 无限世界内获取视频详情
     * @param videoId 视频ID
     */
    fun getVideoInfoById(videoId: String): Observable<VideoInfoBean> {
        return apiService.getVideoInfo(mapOf("videoId" to videoId))
            .compose(SchedulerUtils.ioToMain())
            .compose(ResponseUtils.handleResult())
    }

    /**
     * 记录查看视频及其时间
     * @param time 视频播放时间
     * @param videoId 视频id
     */
    fun saveVideoViewedAndTime(time: Int, videoId: String): Observable<BaseResponse<Boolean>> {
        // Time and video id travel together in one immutable map; the service decides how they are
        // sent.
        return apiService.saveOneRecordViewAndTime(mapOf("time" to time, "videoId" to videoId))
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 收藏或点赞
     * @param type 类型
     * @param videoId 视频ID
     */
    fun countAgreeCollectionShare(type: Int, videoId: String): Observable<BaseResponse<Boolean>> {
        // The same type and videoId pair is used by cancelCollectionOrAgree, so the type value
        // selects which mark is added or removed.
        return apiService.collectionOrAgree(mapOf("type" to type, "videoId" to videoId))
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 取消收藏或点赞
     * @param type 类型
     * @param videoId 视频ID
     */
    fun cancelCollectionOrAgree(type: Int, videoId: String): Observable<BaseResponse<Boolean>> {
        return apiService.cancelCollectionOrAgree(mapOf("type" to type, "videoId" to videoId))
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 通过内容ID查询评论列表
     *
     * @param contentId 内容ID
     */
    fun getCommentList(
        pageBean: PageBean, contentId: String,
    ): Observable<BaseResponse<CommentInfoBean>> {
        // Values are typed Any? so the map matches the nullable parameter map that the comment
        // calls share.
        val params: MutableMap<String, Any?> = mutableMapOf()
        params["contentId"] = contentId
        // Page fields sit at the top level beside contentId.
        params.putAll(pageBean.toMap())
        return apiService.getCommentList(params)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 保存评论
     *
     * @param contentId      内容ID
     * @param comment        评论内容
     * @param commentType    评论类型
     * @param commentId      被评论的评论ID
     * @param replyUserId    被回复的用户ID
     * @param replyCommentId 回复的评论ID
     */
    fun saveComment(
        contentId: String,
        comment: String,
        commentType: String,
        commentId: String?,
        replyUserId: String?,
        replyCommentId: String?,
    ): Observable<BaseResponse<Any>> {
        val params: MutableMap<String, Any?> = mutableMapOf()
        params["contentId"] = contentId
        params["comment"] = comment
        params["commentType"] = commentType
        // These three keys are always put, holding null when the comment is not a reply.
        params["commentId"] = commentId
        params["replyUserId"] = replyUserId
        params["replyCommentId"] = replyCommentId
        return apiService.saveComment(params)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 删除评论
     *
     * @param commentId   评论id
     * @param commentType 评论类型
     */
    fun deleteComment(commentId: String, commentType: String): Observable<BaseResponse<Void>> {
        val params: MutableMap<String, Any?> = mutableMapOf()
        params["commentId"] = commentId
        params["commentType"] = commentType
        // The success result is typed Void, so callers can only observe completion or error, not a
        // payload.
        return apiService.deleteComment(params)
            .compose(SchedulerUtils.ioToMain())
    }


    /**
     * 获取更多的回复
     */
    fun getMoreReplyCommentList(
        pageInfo: PageBean,
        commentId: String,
    ): Observable<BaseResponse<CommentInfoBean.CommentListBean.AllReplyListBean>> {
        val params = mutableMapOf<String, Any?>()
        params["commentId"] = commentId
        // As in getCommentList, page fields are merged flat next to commentId.
        params.putAll(pageInfo.toMap())

        return apiService.getMoreReplyCommentList(params)
            .compose(SchedulerUtils.ioToMain())
    }

}
