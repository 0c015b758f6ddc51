/*
 * Shows a web page in a BridgeWebView with a native toolbar, taking the page title and address
 * from the "web_intent_data" bundle of the launching intent. initView wires the toolbar buttons
 * and the file chooser, uses the page's own title when none was passed, and registers the JS
 * bridge handlers. Three of those handlers let the page restyle the toolbar, set the title text
 * and choose the right-hand button at runtime. startLoad appends parameters to the address and
 * loads it whether or not storage permission is granted. Back steps through the WebView history
 * before closing, and the activity's lifecycle calls are passed on to the WebView.
 */
package com.galmetra.biz.web.ui

import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.TransitionManager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.orhanobut.logger.Logger
import com.galmetra.biz.web.R
import com.galmetra.lib.base.api.UrlConstant
import com.galmetra.lib.base.base.BaseActivity
import com.galmetra.lib.base.constant.CommonConstant
import com.galmetra.lib.base.doDestroy
import com.galmetra.lib.base.utils.PermissionUtils
import com.galmetra.lib.base.utils.ResUtils
import com.galmetra.lib.base.utils.WebUrlUtils
import com.galmetra.lib.jsbridge.BridgeHandler
import com.galmetra.lib.jsbridge.BridgeWebView
import com.galmetra.lib.jsbridge.CallBackFunction
import com.galmetra.lib.jsbridge.bean.ShareSocializeBean
import com.galmetra.lib.jsbridge.utils.JSBridgeHandlerUtils
import kotlinx.android.synthetic.main.biz_web_tbc_activity.*

open class TbcWebActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.biz_web_tbc_activity
    }

    // Null when the intent carries no "web_intent_data" bundle; it is protected so subclasses can
    // read further keys from the same bundle.
    protected val dataBundle: Bundle? by lazy {
        intent.getBundleExtra("web_intent_data")
    }

    //标题
    private val webTitle: String? by lazy {
        // Null when the bundle or its key is missing; it is read again later for the title
        // fallback and the check-in page check.
        dataBundle?.getString("web_intent_data_title")
    }

    //网页链接地址
    private val webUrl: String by lazy {
        // Calling toString on a null String? returns the four-letter text "null", so this value is
        // never a Kotlin null even when the bundle or key is missing.
        dataBundle?.getString("web_intent_data_url").toString()
    }

    // titleBar(toolbar) lets ImmersionBar offset the toolbar below the status bar, and the
    // dark-font and dark-icon flags suit the white toolbar set in the default bar mode.
    override fun initImmersionBar() {
        ImmersionBar.with(this).run {
            titleBar(toolbar)
            statusBarDarkFont(true)
            navigationBarDarkIcon(true)
            init()
        }
    }

    override fun initData() {
        // Requests a translucent pixel format for the window surface; it runs in initData and
        // takes no part in loading the page.
        window.setFormat(PixelFormat.TRANSLUCENT)
    }

    override fun initView() {
        //初始化Title
        tvTbcWebTitle.text = webTitle

        // Goes through onBackPressedSupport, not finish, so the arrow first walks back through the
        // WebView history, while the close text next to it always finishes at once.
        ivTbcWebBack.setOnClickListener { onBackPressedSupport() }
        //关闭网页
        tvTbcWebClose.setOnClickListener { finish() }

        // Only in debug mode, tapping the title copies the WebView's current URL, which may differ
        // from webUrl after redirects or in-page navigation.
        if (CommonConstant.getDebugMode()) {
            tvTbcWebTitle.setOnClickListener {
                ClipboardUtils.copyText(bridgeWebView.url)
                ToastUtils.showShort("当前网页URL已复制到剪贴板")
            }
        }

        // The camera permission must be granted before the system chooser opens; on denial the
        // callback gets null so the page's file input is released. On success a launcher is
        // registered under the key "fileChooser" and launched with the chooser intent, and the
        // result is passed back as a one-element Uri array, or as null when no data came back.
        bridgeWebView.setOnShowFileChooserListener { _, filePathCallback, fileChooserParams ->
            PermissionUtils.requestCamera({
                //打开文件选择器，并将选择结果回传给网页
                activityResultRegistry.register(
                    "fileChooser",
                    ActivityResultContracts.StartActivityForResult()
                ) { result ->
                    filePathCallback.onReceiveValue(result.data?.data?.let { arrayOf(it) })
                }.launch(fileChooserParams.createIntent())
            }) { filePathCallback?.onReceiveValue(null) }
            // Returning true tells the WebView that the app handles the file chooser request
            // itself.
            true
        }

        // The page's own title fills the header only when the intent passed a null or empty title,
        // so a title given by the caller is never overwritten by the page.
        bridgeWebView.setOnReceivedTitleListener { _, title ->
            if (webTitle.isNullOrEmpty()) {
                tvTbcWebTitle.text = title
            }
        }
        //显示关闭按钮
        tvTbcWebClose.visibility = View.VISIBLE
        //设置原生Js Bridge交互
        setupJSBridgeWithWebType()
        /**
         * 打卡学习页面显示切换按钮
         */
        if ("打卡学习" == webTitle) {
            // Only for the exact title "打卡学习" are the two extra buttons shown and wired; for any
            // other title they keep their layout visibility.
            load_clock_img.visibility = View.VISIBLE
            load_project_img.visibility = View.VISIBLE
            load_clock_img.setOnClickListener {
                // Each button builds a fixed path under WEB_BASE_URL and loads it in the same
                // WebView, so the previous page stays in the history for back. Unlike
                // startLoadUrl, these addresses do not go through formatWebUrl.
                val url: StringBuilder = StringBuilder(UrlConstant.WEB_BASE_URL)
                url.append("/learnClock/#/projectList/index.html")
                bridgeWebView.loadUrl(url.toString())
            }
            load_project_img.setOnClickListener {
                val url: StringBuilder = StringBuilder(UrlConstant.WEB_BASE_URL)
                url.append("/learnClock/#/totalClock/index.html")
                bridgeWebView.loadUrl(url.toString())
            }
        }
    }

    // The address is formatted once here and logged under the "TbcWebActivity" tag before it is
    // loaded.
    private fun startLoadUrl() {
        val webUrlNew = formatWebUrl()
        Logger.t("TbcWebActivity")
            .d("webTitle = $webTitle\nwebUrl = $webUrlNew")
        bridgeWebView.loadUrl(webUrlNew)

    }

    // Either branch of the storage request loads the page; a denial only adds a toast warning that
    // some features may fail.
    override fun startLoad() {
        PermissionUtils.requestStorage({
            startLoadUrl()
        }) {
            ToastUtils.showShort("拒绝授予相关权限，可能导致部分功能异常")
            startLoadUrl()
        }
    }

    /**
     * 根据每个URL进行追加参数
     */
    open fun formatWebUrl(): String {
        // Open so subclasses can build a different address; the default passes webUrl, possibly
        // the text "null", to WebUrlUtils.appendURLParam.
        return WebUrlUtils.appendURLParam(webUrl)
    }

    /**
     * 根据WEB端类型是否需要手动设置Title{H5页面的Title 需要在WEB端进行设置，
     * 然后判断是否需要在Android中进行隐藏、显示、颜色设置}
     */
    private fun setupJSBridgeWithWebType() {
        //H5主动设置状态栏方式
        JSBridgeHandlerUtils.setTitleStatusBarRegister(
            bridgeWebView,
            object : BridgeHandler<Int, Any> {
                // Page-driven bar mode. 1 overlays the page under a transparent toolbar, 2 hides
                // the toolbar, and any other value, null included, restores the white toolbar.
                // Each branch ends by replying with the status bar height.
                override fun handler(data: Int?, function: CallBackFunction<out Any>) {
                    Logger.t("JSBridge").d(GsonUtils.toJson(data))

                    when (data) {
                        //透明状态栏、隐藏标题、隐藏标题分割线、底部Webview紧贴顶部展示
                        1 -> {
                            //显示toolbar
                            toolbar.visibility = View.VISIBLE
                            //去掉背景
                            toolbar.setBackgroundResource(0)
                            // In overlay mode the shadowed arrow stays visible over page content.
                            // The WebView's top is then re-anchored to the parent top, so the page
                            // draws behind the toolbar, and beginDelayedTransition animates that
                            // layout change.
                            ivTbcWebBack.setImageResource(R.drawable.ic_arrow_left_shadow)
                            //隐藏标题内容
                            tvTbcWebTitle.visibility = View.GONE
                            //标题分割线
                            viewTbcWebLine.visibility = View.GONE
                            //给根布局设置一个自动滑渡过渡
                            TransitionManager.beginDelayedTransition(clTbcWebLayout)
                            //创建ContraintSet对象
                            val constraintSet = ConstraintSet()
                            //将设置好的ConstraintLayout拷贝到constraintSet中
                            constraintSet.clone(clTbcWebLayout)
                            //将WebView的顶部约束清除
                            constraintSet.clear(
                                bridgeWebView.id,
                                ConstraintSet.TOP
                            )
                            //建立约束
                            constraintSet.connect(
                                bridgeWebView.id,
                                ConstraintSet.TOP,
                                ConstraintSet.PARENT_ID,
                                ConstraintSet.TOP
                            )
                            //将constraintSet应用到ConstraintLayout中
                            constraintSet.applyTo(clTbcWebLayout)
                        }
                        //隐藏状态栏+标题
                        2 -> {
                            //隐藏toolbar
                            toolbar.visibility = View.GONE
                        }
                        //背景白色、显示字体黑色、显示标题、显示标题分割线
                        else -> {
                            //显示toolbar
                            toolbar.visibility = View.VISIBLE
                            // Undoes mode 1: white background, black arrow, title and divider
                            // shown, and the WebView top attached back to the toolbar's bottom.
                            // Mode 2 changes no constraint, so it keeps whichever anchor the last
                            // mode 1 or default call set.
                            toolbar.setBackgroundResource(R.color.white)
                            ivTbcWebBack.setImageResource(R.drawable.ic_arrow_left_black)
                            //显示标题内容
                            tvTbcWebTitle.visibility = View.VISIBLE
                            //标题分割线
                            viewTbcWebLine.visibility = View.VISIBLE
                            //给根布局设置一个自动滑渡过渡
                            TransitionManager.beginDelayedTransition(clTbcWebLayout)
                            //创建ContraintSet对象
                            val constraintSet = ConstraintSet()
                            //将设置好的ConstraintLayout拷贝到constraintSet中
                            constraintSet.clone(clTbcWebLayout)
                            //将WebView的顶部约束清除
                            constraintSet.clear(
                                bridgeWebView.id,
                                ConstraintSet.TOP
                            )
                            //建立约束
                            constraintSet.connect(
                                bridgeWebView.id,
                                ConstraintSet.TOP,
                                toolbar.id,
                                ConstraintSet.BOTTOM
                            )
                            //将constraintSet应用到ConstraintLayout中
                            constraintSet.applyTo(clTbcWebLayout)
                        }
                    }
                    // The callback parameter has an out-projected type, so it must be cast before
                    // a value can be passed in. The page receives the status bar height in pixels,
                    // which it can use to pad its own content, for example under overlay mode.
                    @Suppress("UNCHECKED_CAST")
                    (function as CallBackFunction<Any>).onCallBack(BarUtils.getStatusBarHeight())
                }
            })

        // 统一设置页面标题
        JSBridgeHandlerUtils.setTitleTextRegister(
            bridgeWebView,
            object : BridgeHandler<String, Any> {
                // Replaces the header text with whatever the page sends, even a title given by the
                // intent; null clears it, and no reply is sent back.
                override fun handler(data: String?, function: CallBackFunction<out Any>) {
                    tvTbcWebTitle.text = data
                }
            })

        //右上角按钮动作
        JSBridgeHandlerUtils.setTitleRightBtnRegister(
            bridgeWebView,
            object : BridgeHandler<Int, Any> {
                // Right-hand slot modes: 1 is a share icon, 2 and 3 a music icon that starts on or
                // off, 4 a rank-rule text button, and any other value hides both views.
                override fun handler(data: Int?, function: CallBackFunction<out Any>) {
                    when (data) {
                        1 -> {
                            ivTbcWebRight.visibility = View.VISIBLE
                            ivTbcWebRight.setImageResource(R.drawable.ic_share_black)
                            ivTbcWebRight.setOnClickListener {
                                // Tapping share asks the page for its share data through the
                                // "getShareData" handler; nothing is shared until the page
                                // answers.
                                bridgeWebView.callHandler(
                                    "getShareData",
                                    null,
                                    object :
                                        CallBackFunction<Any> {
                                        override fun onCallBack(data: Any?) {
                                            // The bridge's reply, of unknown shape, is turned back
                                            // into JSON and parsed as ShareSocializeBean, so
                                            // fields whose names do not match that class are
                                            // dropped.
                                            val shareData = GsonUtils.fromJson(
                                                GsonUtils.toJson(data),
                                                ShareSocializeBean::class.java
                                            )
                                            // Only title, text and url are copied; the image is
                                            // not sent as its address but downloaded and passed
                                            // separately as a bitmap.
                                            val shareBean = ShareSocializeBean(
                                                title = shareData.title,
                                                text = shareData.text,
                                                url = shareData.url,
                                            )
                                            // Sharing happens only when the image download yields
                                            // a bitmap; a null bitmap ends the share with no
                                            // message.
                                            bridgeWebView.getBitmapFromUrl(
                                                shareData.imgUrl,
                                                object : BridgeWebView.BitmapCallBackListener {
                                                    override fun onBitmapCallBack(bitmap: Bitmap?) {
                                                        bitmap?.let {
                                                            defaultShare(
                                                                shareBean, it
                                                            )
                                                        }
                                                    }
                                                })
                                        }
                                    })
                            }
                            // Hides the text button so only the icon occupies the right-hand slot.
                            tvTbcWebRight.visibility = View.GONE
                        }
                        // Mode 2 starts with the open icon and mode 3 with the closed icon.
                        2, 3 -> {
                            ivTbcWebRight.visibility = View.VISIBLE
                            ivTbcWebRight.setImageResource(
                                when (data) {
                                    2 -> R.drawable.ic_music_open
                                    else -> R.drawable.ic_music_close
                                }
                            )
                            // The toggle state lives in this listener object and starts from data,
                            // so a later mode 2 or 3 call replaces the listener and resets the
                            // state. Each click flips the state and swaps the icon.
                            ivTbcWebRight.setOnClickListener(object : View.OnClickListener {
                                //当前音乐开关状态
                                private var musicOpen = data == 2

                                override fun onClick(v: View?) {
                                    musicOpen = !musicOpen
                                    ivTbcWebRight.setImageResource(
                                        if (musicOpen) R.drawable.ic_music_open else R.drawable.ic_music_close
                                    )
                                }
                            })
                            tvTbcWebRight.visibility = View.GONE
                        }
                        // Mode 4 shows the localized rank-rule label; tapping it calls the page's
                        // "showRankRule" handler.
                        4 -> {
                            ivTbcWebRight.visibility = View.GONE
                            tvTbcWebRight.visibility = View.VISIBLE
                            tvTbcWebRight.text = ResUtils.getString(R.string.biz_web_rank_rule)
                            tvTbcWebRight.setOnClickListener {
                                bridgeWebView.callHandler("showRankRule", null, object : CallBackFunction<Any> {
                                    override fun onCallBack(data: Any?) {

                                    }

                                })
                            }
                        }
                        else -> {
                            // Any other value, null included, hides both right-hand views. It does
                            // not clear listeners set by earlier modes.
                            ivTbcWebRight.visibility = View.GONE
                            tvTbcWebRight.visibility = View.GONE
                        }
                    }
                }
            })

        //扫描二维码
        JSBridgeHandlerUtils.scanQRCodeForResultRegister(bridgeWebView)
        //保存图片
        JSBridgeHandlerUtils.saveImageRegister(bridgeWebView)
        //js调用原生打开url的方法
        JSBridgeHandlerUtils.jsOpenUrlRegister(bridgeWebView)
        //js调用原生打开module
        JSBridgeHandlerUtils.jsOpenModuleRegister(bridgeWebView)
        //更新用户信息
        JSBridgeHandlerUtils.updateUserInfoRegister(bridgeWebView)
        //原生收到JS端的分享指令，调用分享组件
        JSBridgeHandlerUtils.shareSocializeRegister(bridgeWebView)
        //查看大图
        JSBridgeHandlerUtils.viewBigPictureRegister(bridgeWebView)
        //统一处理关闭网页
        JSBridgeHandlerUtils.closeWebPageRegister(bridgeWebView, this)
        //打开学习地图阶段详情
        JSBridgeHandlerUtils.openStudyMapStageDetailRegister(bridgeWebView)
        //下载资源
        JSBridgeHandlerUtils.downloadResourcesRegister(bridgeWebView)
        //播放SCO课件
        JSBridgeHandlerUtils.playScoRegister(bridgeWebView)
        //结课
        JSBridgeHandlerUtils.finishCourseRegister(bridgeWebView)
        //进入小班课
        JSBridgeHandlerUtils.enterTinyCourseRegister(bridgeWebView)
        //发布投票结果
        JSBridgeHandlerUtils.publishVoteResultRegister(bridgeWebView)
        //去VIP课程详情
        JSBridgeHandlerUtils.toVipCourseDetailRegister(bridgeWebView)
        //完成所有新手任务
        JSBridgeHandlerUtils.accomplishedNoviceTaskRegister(bridgeWebView)
        //完成活动
        JSBridgeHandlerUtils.completedActivityRegister(bridgeWebView)
        //微信下单
        JSBridgeHandlerUtils.wechatOrderRegister(bridgeWebView)
        //微信支付
        JSBridgeHandlerUtils.wechatPayRegister(bridgeWebView)
        //打开Jingoal商城
        JSBridgeHandlerUtils.openJingoalMallRegister(bridgeWebView)
        // 原生收到JS端的打开URL的指令，调用外部组件打开，而不用通过应用内解析来打开
        JSBridgeHandlerUtils.jsOpenUrlWithoutAppRegister(bridgeWebView)
        // 原生收到JS端的打开微信小程序的指令，调起微信，跳转小程序
        JSBridgeHandlerUtils.jsOpenWXMiniProgramRegister(bridgeWebView)
    }

    // Each back press undoes one WebView navigation, and the activity closes only when the WebView
    // has no earlier page.
    override fun onBackPressedSupport() {
        //如果可以返回上一页就回退，当已经是最上层了就直接关闭这个页面
        if (bridgeWebView.canGoBack()) {
            bridgeWebView.goBack()
        } else {
            super.onBackPressedSupport()
        }
    }

    // Resumes the WebView after the activity, matching the onPause call below.
    override fun onResume() {
        super.onResume()
        bridgeWebView.onResume()
    }

    // Pauses the WebView together with the activity.
    override fun onPause() {
        super.onPause()
        bridgeWebView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is torn down through doDestroy only after the base class's onDestroy has
        // run.
        bridgeWebView.doDestroy()
    }
}
