/*
 * Binds one video's data into a list item and handles the likes, collections, shares, comments and
 * profile or resource navigation for that video. createItem must run first, because videoInfo is
 * lateinit and most members, including the lazily built comment popup, read it. A user action
 * updates the bean and the view at once, then sends a request through the presenter. The
 * presenter's answers come back through the Contract.View overrides, which feed the comment popup
 * or open other screens. isChangedData records any local change so that destroyPlay can post the
 * final counts on EventBus.
 */
package com.galmetra.biz.endless.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.billy.cc.core.component.CC
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.galmetra.biz.endless.R
import com.galmetra.biz.endless.mvp.contract.EndlessVideoItemContract
import com.galmetra.biz.endless.mvp.model.bean.CommentInfoBean
import com.galmetra.biz.endless.mvp.model.bean.VideoInfoBean
import com.galmetra.biz.endless.mvp.presenter.EndlessVideoItemPresenter
import com.galmetra.biz.endless.ui.popup.EndlessCommentPopup
import com.galmetra.lib.base.intent2TbcWeb
import com.galmetra.lib.base.setCompoundDrawableTop
import com.galmetra.lib.base.base.BaseActivity
import com.galmetra.lib.base.bean.EventEndlessData
import com.galmetra.lib.base.bean.PageBean
import com.galmetra.lib.base.glide.ImageLoaderUtils
import com.galmetra.lib.base.utils.FastClickUtil
import com.galmetra.lib.base.utils.LoadingUtils
import com.galmetra.lib.base.utils.MaterialDialogUtils
import com.galmetra.lib.base.utils.ResUtils
import com.galmetra.lib.base.utils.StringFormatUtils
import com.galmetra.lib.base.utils.WebUrlUtils

import java.util.regex.Pattern

import org.greenrobot.eventbus.EventBus

import razerdp.basepopup.BasePopupWindow

class EndlessVideoItemViewHolder(view: View) : BaseViewHolder(view),
    EndlessVideoItemContract.View {
    companion object {
        /**
         * These codes tell the presenter which counter a request is about; TYPE_SHARE is only ever
         * counted up and is never passed to cancelCollectionOrAgree.
         */
        private const val TYPE_AGREE = 1
        private const val TYPE_COLLECTION = 2
        private const val TYPE_SHARE = 3

        private const val DELAY_MILLIS_200 = 200L
    }

    /**
     * Set by createItem; reading it before then throws UninitializedPropertyAccessException, and
     * that includes building commentPopup.
     */
    private lateinit var videoInfo: VideoInfoBean
    private val mContext: Context by lazy {
        view.context
    }
    /**
     * Paging state shared by every comment-list request: it is reset to 1 for a first load or a
     * refresh and raised by one for load-more, and getCommentListResult reads pageNo to choose
     * between replacing and appending.
     */
    private val commentPageBean: PageBean by lazy {
        PageBean(true, 1)
    }
    /**
     * Created on first use and attached to this holder, so the presenter's results arrive in the
     * override methods below.
     */
    private val mPresenter: EndlessVideoItemPresenter by lazy {
        EndlessVideoItemPresenter().apply {
            attachView(this@EndlessVideoItemViewHolder)
        }
    }
    /**
     * Set to true by like, collection and share changes and when the comment popup closes; nothing
     * here clears it, and destroyPlay posts only while it is true.
     */
    private var isChangedData: Boolean = false
    /**
     * Matches a '#', one or more non-'#' characters, then a '#'. In "a #cat# b" it matches
     * "#cat#", while "##" never matches because at least one character is needed between the
     * marks.
     */
    private val pattern: Pattern by lazy {
        Pattern.compile("#[^#]+#")
    }
    /**
     * setContentId runs once, with the videoId bound when the popup is first touched; the
     * listeners below read videoInfo again on every call.
     */
    private val commentPopup: EndlessCommentPopup by lazy {
        EndlessCommentPopup(mContext).apply {
            setContentId(videoInfo.videoId)
            setOnCommentEventListener(object : EndlessCommentPopup.OnCommentEventListener {
                override fun onAddComment(content: String) {
                    // A top-level comment targets the videoId, while a reply targets the parent
                    // commentId; saveCommentResult checks the same "COMMENT" string to tell the
                    // two apart.
                    mPresenter.saveComment("COMMENT", content, videoInfo.videoId)
                }

                override fun onAddCommentReply(commentId: String, content: String) {
                    mPresenter.saveComment("REPLY", content, commentId)
                }

                override fun onDeleteComment(commentId: String) {
                    mPresenter.deleteComment(commentId)
                }
            })
            setRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    commentPageBean.pageNo = 1
                    mPresenter.getCommentList(commentPageBean, videoInfo.videoId)
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // The page number is raised before the request, so getCommentListResult sees
                    // pageNo above 1 and appends the results.
                    commentPageBean.pageNo++
                    mPresenter.getCommentList(commentPageBean, videoInfo.videoId)
                }
            })
            setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                override fun onDismiss() {
                    // Every dismiss copies the popup's total into the bean and the label and marks
                    // the data changed, even when no comment was added.
                    videoInfo.commentCount = commentTotal
                    itemView.findViewById<TextView>(R.id.tvEndlessVideoComment).text =
                        StringFormatUtils.formatThousand(videoInfo.commentCount)
                    isChangedData = true
                }
            })
        }
    }

    /**
     * The bean is stored before it is checked, then views are bound and listeners attached.
     * StringUtils.isEmpty is true for both null and "", so either kind of videoId throws.
     */
    fun createItem(videoInfo: VideoInfoBean) {
        this.videoInfo = videoInfo
        if (StringUtils.isEmpty(videoInfo.videoId)) {
            throw RuntimeException("VideoInfoBean must not null!")
        }
        initView()
        initListener()
    }

    private fun initView() {
        itemView.findViewById<TextView>(R.id.tvEndlessVideoTagRecommend).visibility =
            if (videoInfo.recommendVideo == 1) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.ivEndlessVideoTitle).text = videoInfo.videoName
        val description = videoInfo.description
        val utils = SpanUtils()
        var start: Int
        var end: Int
        var beforeString: String
        var sameString: String
        var matcher = pattern.matcher(description)
        var lastDesc = description
        // Topics in the form "#topic#" are shown bold and clickable
        while (matcher.find()) {
            // Positions are relative to lastDesc, the text left after the previous match. For "go
            // #run# now #fit#", the first match has start 3 and end 8: "go " is appended, then
            // "#run#" in bold, and lastDesc becomes " now #fit#". The next match has start 5 and
            // end 10, and the trailing "" is appended after the loop.
            start = matcher.start()
            end = matcher.end()
            beforeString = lastDesc.substring(0, start)
            sameString = lastDesc.substring(start, end)
            utils.append(beforeString)
            utils.append(sameString)
                .setBold()
                .setClickSpan(TopicClickableSpan(sameString.replace("#", "")))

            lastDesc = lastDesc.substring(end)
            // A fresh matcher is needed because lastDesc is now a different, shorter string.
            matcher = pattern.matcher(lastDesc)
        }
        utils.append(lastDesc)
        itemView.findViewById<TextView>(R.id.tvEndlessVideoDesc).text = utils.create()
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // topic taps would do nothing.
        itemView.findViewById<TextView>(R.id.tvEndlessVideoDesc).movementMethod = LinkMovementMethod.getInstance()
        // The drawable passed last depends on resourceType: MICRO_VIDEO gets the default avatar
        // and every other type gets the course icon.
        ImageLoaderUtils.loadImageCircle(
            itemView.findViewById<ImageView>(R.id.ivEndlessVideoAbout), videoInfo.faceUrl,
            if ("MICRO_VIDEO" == videoInfo.resourceType) R.drawable.ic_avatar_default
            else R.mipmap.biz_endless_ic_course_details
        )
        itemView.findViewById<TextView>(R.id.tvEndlessVideoComment).text = StringFormatUtils.formatThousand(videoInfo.commentCount)
        itemView.findViewById<TextView>(R.id.tvEndlessVideoCollection).text = StringFormatUtils.formatThousand(videoInfo.collectCount)
        itemView.findViewById<TextView>(R.id.tvEndlessVideoPraise).text = StringFormatUtils.formatThousand(videoInfo.likeCount)
        itemView.findViewById<TextView>(R.id.tvEndlessVideoShare).text = StringFormatUtils.formatThousand(videoInfo.shareCount)
        // The icon is picked from both the stored flag and the current orientation;
        // changePraiseState and changeCollectionState repeat the same four-way choice when they
        // toggle.
        itemView.findViewById<TextView>(R.id.tvEndlessVideoCollection).setCompoundDrawableTop(
            ResUtils.getDrawable(
                if (videoInfo.isCollection) if (ScreenUtils.isPortrait()) R.mipmap.biz_endless_ic_collection_clicked
                else R.mipmap.biz_endless_ic_collection_clicked_land
                else if (ScreenUtils.isPortrait()) R.mipmap.biz_endless_ic_collection
                else R.mipmap.biz_endless_ic_collection_land
            )
        )
        itemView.findViewById<TextView>(R.id.tvEndlessVideoPraise).setCompoundDrawableTop(
            ResUtils.getDrawable(
                if (videoInfo.isAgree) if (ScreenUtils.isPortrait()) R.mipmap.biz_endless_ic_praise_clicked
                else R.mipmap.biz_endless_ic_praise_clicked_land
                else if (ScreenUtils.isPortrait()) R.mipmap.biz_endless_ic_praise
                else R.mipmap.biz_endless_ic_praise_land
            )
        )
    }

    private fun initListener() {
        //评论
        val commentListener = View.OnClickListener {
            // Tapping does not open the popup directly. It requests page 1, and
            // getCommentListResult shows the popup once the data arrives.
            if (!FastClickUtil.isFastClick()) {
                commentPageBean.pageNo = 1
                mPresenter.getCommentList(commentPageBean, videoInfo.videoId)
            }
        }
        // Both comment views share one listener, and so one guarded request path.
        itemView.findViewById<TextView>(R.id.tvEndlessVideoCommentBottom).setOnClickListener(commentListener)
        itemView.findViewById<TextView>(R.id.tvEndlessVideoComment).setOnClickListener(commentListener)

        //点赞
        itemView.findViewById<TextView>(R.id.tvEndlessVideoPraise).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                changePraiseState()
            }
        }

        //收藏
        itemView.findViewById<TextView>(R.id.tvEndlessVideoCollection).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                changeCollectionState()
            }
        }

        //分享
        itemView.findViewById<TextView>(R.id.tvEndlessVideoShare).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                showSharePop()
            }
        }

        //关于
        itemView.findViewById<ImageView>(R.id.ivEndlessVideoAbout).setOnClickListener {
            // Unlike the other actions, this tap has no fast-click guard.
            performClickAbout()
        }

        //录制
        itemView.findViewById<ImageView>(R.id.ivEndlessVideoRecord).setOnClickListener {
            val list = listOf(
                "录制",
                "本地上传"
            )
            // The two labels are shown as a list dialog, and taps on them go to the listener that
            // endlessRecordItemListener builds for this holder.
            MaterialDialogUtils(mContext).listItemsShow(list, endlessRecordItemListener(this)
                .createItemListener())
        }

        //横竖屏切换
        itemView.findViewById<ImageView>(R.id.ivEndlessOrientationChange).setOnClickListener {
            // The context must be a BaseActivity, or this cast throws ClassCastException. Any
            // requested orientation other than PORTRAIT, including unspecified, switches to
            // PORTRAIT, and only PORTRAIT switches to LANDSCAPE.
            val baseActivity = mContext as BaseActivity
            baseActivity.requestedOrientation = if (baseActivity.requestedOrientation ==
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            ) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            else
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * The layout is looked up again on every read rather than cached.
     */
    val containerView: ViewGroup get() = itemView.findViewById<ConstraintLayout>(R.id.flEndlessVideoInfoLayout)

    fun performClickAbout() {
        // LINK and KNOWLEDGE open through CC component calls, and COURSE first asks the presenter
        // for access, whose answer arrives in checkCourseHasAuthResult. ENROLL opens a web page,
        // MICRO_VIDEO opens the author's page, and any other type does nothing.
        when (videoInfo.resourceType) {
            "LINK" -> {
                CC.obtainBuilder("biz_endless_provide")
                    .setActionName("endless_intent_link_provide")
                    .setContext(mContext)
                    .setParams(
                        mutableMapOf<String, Any?>(
                            "endless_link_linkUrl" to videoInfo.linkUrl,
                            "endless_link_resourceName" to
                                    videoInfo.resourceName
                        )
                    )
                    .build()
                    .call()
            }
            "KNOWLEDGE" -> {
                CC.obtainBuilder("biz_endless_provide")
                    .setActionName("endless_intent_knowledge_provide")
                    .setContext(mContext)
                    .setParams(
                        mutableMapOf<String, Any?>(
                            "endless_knowledge_resourceId" to videoInfo.resourceId,
                            "endless_knowledge_resourceName" to videoInfo.resourceName
                        )
                    )
                    .build()
                    .call()
            }
            "COURSE" -> {
                // The context is cast to Activity here, so a non-Activity context throws.
                mPresenter.checkCourseHasAuth(videoInfo.resourceId, mContext as Activity)
            }
            "ENROLL" -> {
                val url = WebUrlUtils.getEnrollURL(videoInfo.resourceId)
                mContext.intent2TbcWeb("报名中心", url)
            }
            "MICRO_VIDEO" -> {
                // Nothing opens if an EndlessUserActivity is already anywhere in the task stack,
                // or if userId is null or empty.
                if (!ActivityUtils.isActivityExistsInStack(EndlessUserActivity::class.java)) {
                    if (!StringUtils.isEmpty(videoInfo.userId)) {
                        val intent = Intent(mContext, EndlessUserActivity::class.java)
                        intent.putExtra("userId", videoInfo.userId)
                        intent.putExtra("userName", videoInfo.videoName)
                        intent.putExtra("userAvatar", videoInfo.faceUrl)
                        mContext.startActivity(intent)
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * The first result shows the popup; later results, while it is showing, stop its refresh or
     * load-more indicator.
     */
    override fun getCommentListResult(commentInfoBean: CommentInfoBean) {
        if (commentPopup.isShowing) {
            commentPopup.finishRefreshAndLoadMore()
        } else {
            commentPopup.showPopupWindow()
        }
        commentPopup.setCommentCount(commentInfoBean.commentTotal)
        // pageNo 1 means a first load or a refresh, so the list is replaced; any higher page is
        // appended.
        if (commentPageBean.pageNo == 1) {
            commentPopup.setCommentList(commentInfoBean.commentList)
        } else {
            commentPopup.addCommentList(commentInfoBean.commentList)
        }
        // The count is read back from the popup after setCommentCount, so the bean and the label
        // follow whatever total the popup holds.
        videoInfo.commentCount = commentPopup.commentTotal
        itemView.findViewById<TextView>(R.id.tvEndlessVideoComment).text = StringFormatUtils.formatThousand(videoInfo.commentCount)
    }

    override fun saveCommentResult(commentType: String, commentId: String?, jsonStr: String) {
        // A result that arrives after the popup has closed is dropped.
        if (commentPopup.isShowing) {
            if ("COMMENT" == commentType) {
                commentPopup.addCommentItem(
                    GsonUtils.fromJson(
                        jsonStr,
                        CommentInfoBean.CommentListBean::class.java
                    )
                )
            } else {
                // A reply result with a null commentId is ignored, because the reply has no parent
                // to attach to.
                commentId?.let {
                    commentPopup.addCommentReplyItem(
                        commentId,
                        GsonUtils.fromJson(jsonStr, CommentInfoBean.CommentListBean.AllReplyListBean.ReplyListBean::class.java)
                    )
                }
            }
        }
    }

    override fun deleteCommentResult(commentId: String) {
        if (commentPopup.isShowing) {
            // Deletion is applied only to a popup that is still showing.
            commentPopup.deleteCommentItem(commentId)
        }
    }

    override fun checkCourseHasAuthResult(
        hasAuth: Boolean?,
        protocol: String?,
        courseStandard: String?,
        errorCode: String?,
        authCause: String?
    ) {
        // A null hasAuth means the check failed. Code "2010" shows a dialog with a bold heading
        // followed by authCause, or "" when authCause is null, and any other code shows authCause
        // as a toast.
        if (hasAuth == null) {
            if ("2010" == errorCode) {
                val msg = SpanUtils()
                    .append("抱歉，您无法学习该课程。\n")
                    .setBold()
                    .append(authCause ?: "")
                    .create()
                val dialog = MaterialDialog(mContext)
                dialog.title(text = "系统提示")
                dialog.message(text = msg)
                dialog.positiveButton(
                    text =
                        StringFormatUtils.formatColorCharSequence(
                            R.string.picture_know,
                            R.color.red_remind
                        )
                )
                dialog.show()
            } else {
                ToastUtils.showShort(authCause)
            }
        } else if (hasAuth == true) {
            // Access granted: the course opens through CC with the protocol and courseStandard
            // returned by the check.
            CC.obtainBuilder("biz_endless_provide")
                .setActionName("endless_intent_course_provide")
                .setContext(mContext)
                .setParams(
                    mutableMapOf<String, Any?>(
                        "endless_course_resourceId" to videoInfo.resourceId,
                        "endless_course_protocol" to protocol,
                        "checkCourseHasAuth_courseStandard" to courseStandard
                    )
                )
                .build()
                .call()
        } else {
            ToastUtils.showShort(R.string.biz_endless_course_have_no_permission)
        }
    }

    /**
     * 改变点赞状态
     * @param onlyAgree 是否只改变为点赞状态                true 仅点赞         false 切换点赞状态
     */
    fun changePraiseState(onlyAgree: Boolean = false) {
        // With onlyAgree true, an already-liked video is left alone, so the call can only add a
        // like.
        if (onlyAgree && videoInfo.isAgree) {
            return
        }
        if (videoInfo.isAgree) {
            // The bean, count and icon change right away without waiting for the server; for
            // example, a liked video with likeCount 10 becomes unliked with 9.
            mPresenter.cancelCollectionOrAgree(TYPE_AGREE, videoInfo.videoId)
            videoInfo.isAgree = false
            videoInfo.likeCount--
            itemView.findViewById<TextView>(R.id.tvEndlessVideoPraise).setCompoundDrawableTop(
                ResUtils.getDrawable(
                    if (ScreenUtils.isPortrait()) R.mipmap.biz_endless_ic_praise
                    else R.mipmap.biz_endless_ic_praise_land
                )
            )
        } else {
            mPresenter.countAgreeCollectionShare(TYPE_AGREE, videoInfo.videoId)
            videoInfo.isAgree = true
            videoInfo.likeCount++
            itemView.findViewById<TextView>(R.id.tvEndlessVideoPraise).setCompoundDrawableTop(
                ResUtils.getDrawable(
                    if (ScreenUtils.isPortrait()) R.mipmap.biz_endless_ic_praise_clicked
                    else R.mipmap.biz_endless_ic_praise_clicked_land
                )
            )
        }
        // The label is refreshed once after either branch, and any toggle marks the data changed.
        itemView.findViewById<TextView>(R.id.tvEndlessVideoPraise).text = StringFormatUtils.formatThousand(videoInfo.likeCount)
        isChangedData = true
    }

    private fun changeCollectionState() {
        // This works like changePraiseState but always toggles, since it has no add-only option;
        // for example, collectCount 4 becomes 5 when collecting.
        if (videoInfo.isCollection) {
            mPresenter.cancelCollectionOrAgree(TYPE_COLLECTION, videoInfo.videoId)
            videoInfo.isCollection = false
            videoInfo.collectCount--
            itemView.findViewById<TextView>(R.id.tvEndlessVideoCollection).setCompoundDrawableTop(
                ResUtils.getDrawable(
                    if (ScreenUtils.isPortrait()) R.mipmap.biz_endless_ic_collection
                    else R.mipmap.biz_endless_ic_collection_land
                )
            )
        } else {
            mPresenter.countAgreeCollectionShare(TYPE_COLLECTION, videoInfo.videoId)
            videoInfo.isCollection = true
            videoInfo.collectCount++
            itemView.findViewById<TextView>(R.id.tvEndlessVideoCollection).setCompoundDrawableTop(
                ResUtils.getDrawable(
                    if (ScreenUtils.isPortrait()) R.mipmap.biz_endless_ic_collection_clicked
                    else R.mipmap.biz_endless_ic_collection_clicked_land
                )
            )
        }
        itemView.findViewById<TextView>(R.id.tvEndlessVideoCollection).text = StringFormatUtils.formatThousand(videoInfo.collectCount)
        isChangedData = true
    }

    private fun showSharePop() {
        // The share panel gets "SVM_VIDEO_COURSE" for COURSE resources and "MICRO_VIDEO" for every
        // other type.
        val type =
            if ("COURSE" == videoInfo.resourceType) "SVM_VIDEO_COURSE"
            else "MICRO_VIDEO"
        CC.obtainBuilder("biz_endless_provide")
            .setActionName("endless_share_provide")
            .setContext(mContext)
            .setParams(
                mutableMapOf<String, Any?>(
                    "endless_share_videoId" to videoInfo.videoId,
                    "endless_share_videoName" to videoInfo.videoName,
                    "endless_share_videoUrl" to videoInfo.videoUrl,
                    "endless_share_videoType" to type,
                    "endless_share_description" to videoInfo.description,
                    "endless_share_isCollection" to videoInfo.isCollection,
                    "endless_share_isAgree" to videoInfo.isAgree
                )
            )
            .build()
            .callAsyncCallbackOnMainThread { _, result ->
                // Sync the praise/collection state changed in the share panel
                if (result.isSuccess) {
                    val isAgree = result.getDataItem<Boolean>("AGREE")
                    val isCollection = result.getDataItem<Boolean>("COLLECTION")
                    // A mismatch runs the normal toggle, which also sends the presenter request,
                    // updates the counts and sets isChangedData.
                    if (videoInfo.isAgree != isAgree) {
                        changePraiseState()
                    }
                    if (videoInfo.isCollection != isCollection) {
                        changeCollectionState()
                    }
                }
            }
    }

    /**
     * The share count only rises here, and the method is public so that other code can report a
     * finished share.
     */
    fun countShare() {
        mPresenter.countAgreeCollectionShare(TYPE_SHARE, videoInfo.videoId)
        videoInfo.shareCount++
        itemView.findViewById<TextView>(R.id.tvEndlessVideoShare).text = StringFormatUtils.formatThousand(videoInfo.shareCount)
        isChangedData = true
    }

    fun updateCommentItem(bean: CommentInfoBean.CommentListBean) {
        // Touching commentPopup builds it if it does not exist yet, which needs videoInfo to be
        // set.
        commentPopup.updateCommentItem(bean)
    }

    fun destroyPlay() {
        // The event carries the final counts and flags of this video, keyed by videoId; nothing is
        // posted when nothing changed.
        if (isChangedData) {
            EventBus.getDefault().post(
                EventEndlessData(
                    videoInfo.videoId,
                    videoInfo.commentCount,
                    videoInfo.collectCount,
                    videoInfo.likeCount,
                    videoInfo.shareCount,
                    videoInfo.isCollection,
                    videoInfo.isAgree
                )
            )
        }
    }

    override fun showLoading() {
        LoadingUtils.showLoading(mContext)
    }

    override fun dismissLoading() {
        LoadingUtils.dismissLoading()
    }

    override fun showToast(msg: String) {
        ToastUtils.showShort(msg)
    }

    override fun showMessage(msg: String) {}

    /**
     * Opens the community topic page whose title equals the clicked topic text.
     */
    inner class TopicClickableSpan(private val topicStr: String) : ClickableSpan() {
        /**
         * The color is resolved once, when the span is created.
         */
        private val linkColor: Int = ResUtils.getColor(R.color.white)

        override fun onClick(widget: View) {
            // The loop does not stop at a match, so the last topic with an equal title wins.
            // Nothing happens when topics is null or no title matches.
            var topicId: String? = null
            videoInfo.topics?.run {
                forEach { item ->
                    if (topicStr == item.title) {
                        topicId = item.topicId
                    }
                }
            }
            topicId?.let { clickTopicDetail(it) }
        }

        override fun updateDrawState(ds: TextPaint) {
            // After the default link styling is applied, the color is overridden and the underline
            // removed, so topics read as bold text rather than as standard links.
            super.updateDrawState(ds)
            ds.color = linkColor
            ds.isUnderlineText = false
        }

        private fun clickTopicDetail(topicId: String) {
            // The topicId is passed as an unnamed parameter to the community component.
            CC.obtainBuilder("biz_community_provide")
                .setActionName("community_intent_topic_provide")
                .setParamWithNoKey(topicId)
                .setContext(mContext)
                .build()
                .call()
        }
    }
}
