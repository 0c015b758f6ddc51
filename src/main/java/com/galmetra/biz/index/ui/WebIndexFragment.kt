/*
 * Shows one home tab as a web page in a bridge web view, under a title bar whose two action icons
 * depend on the tab's type. The tab bean is read lazily from the fragment arguments and gives the
 * page address. initView sets up the icons, the refresh button and the loading image. startLoad
 * then loads the page and registers the JavaScript handlers on the same web view. The refresh
 * button reloads when the view still shows the tab's own address and otherwise goes back to it,
 * and a page request to reset the home template restarts the tab activity in a fresh task.
 */
package com.galmetra.biz.index.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.billy.cc.core.component.CC
import com.gyf.immersionbar.ImmersionBar
import com.orhanobut.logger.Logger
import com.galmetra.biz.index.R
import com.galmetra.biz.index.mvp.model.bean.IndexTabBean
import com.galmetra.biz.index.ui.popup.IndexAddPopup
import com.galmetra.lib.base.base.BaseFragment
import com.galmetra.lib.base.glide.ImageLoaderUtils
import com.galmetra.lib.base.utils.FunctionName
import com.galmetra.lib.base.utils.FunctionReleaseUtils
import com.galmetra.lib.base.utils.ResUtils
import com.galmetra.lib.base.utils.WebUrlUtils
import com.galmetra.lib.jsbridge.BridgeHandler
import com.galmetra.lib.jsbridge.BridgeWebView
import com.galmetra.lib.jsbridge.CallBackFunction
import com.galmetra.lib.jsbridge.utils.JSBridgeHandlerUtils

/**
 * A fragment made with this constructor alone has no arguments, so the first read of tabBean
 * throws from requireArguments.
 */
class WebIndexFragment() : BaseFragment() {

    /** The tab travels in the arguments, so that the system can make the fragment again on a restore. */
    constructor(tabBean: IndexTabBean) : this() {
        arguments = Bundle().apply { putSerializable("tabBean", tabBean) }
    }

    /**
     * Read on first use, so the bundle must hold a serializable IndexTabBean under "tabBean" by
     * then, or the cast throws.
     */
    private val tabBean by lazy { requireArguments().getSerializable("tabBean") as IndexTabBean }

    /**
     * The tab's index address goes through getIndexPageURL and then appendURLParam. It is built
     * once and shared by startLoad and the refresh button, so refresh compares the web view's
     * address against this exact string.
     */
    private val webUrl: String by lazy {
        WebUrlUtils.appendURLParam(
            WebUrlUtils.getIndexPageURL(tabBean.wxIndexUrl)
        )
    }

    override fun layoutId(): Int = R.layout.biz_index_web_index_fragment


    /**
     * Dark status bar text, with the title layout passed as the title bar so ImmersionBar fits it
     * under the status bar. Before the view exists, findViewById is skipped and null is passed.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true)
            titleBar(view?.findViewById(R.id.clIndexWebTitle))
            init()
        }
    }

    override fun initView() {
        // 设置title标题
        requireView().findViewById<TextView>(R.id.tvIndexWebTitle).text = tabBean.templateName
        // 设置标题栏右侧图标的显示
        when (tabBean.applicationResourceType) {
            // On the home tab the first icon calls the task component's scan action, and the
            // second icon opens the add popup.
            IndexTabBean.TYPE_HOME -> {
                // 扫一扫
                requireView().findViewById<ImageView>(R.id.ivIndexWebTitleFun1)
                    .setImageResource(R.mipmap.biz_index_web_ic_scan)
                requireView().findViewById<ImageView>(R.id.ivIndexWebTitleFun1)
                    .setOnClickListener {
                        CC.obtainBuilder("biz_task_provide")
                            .setActionName("task_click_scan_provide")
                            .setContext(mContext)
                            .build()
                            .call()
                    }
                // 加号
                val add = requireView().findViewById<ImageView>(R.id.ivIndexWebTitleFun2)
                // Any one of the three released functions is enough to show the add icon. With
                // none of them, the icon is removed from the layout.
                if (FunctionReleaseUtils.isReleaseFunction(FunctionName.ENABLE_NEW_QA) || FunctionReleaseUtils.isReleaseFunction(
                        FunctionName.COMMUNITY
                    ) || FunctionReleaseUtils.isReleaseFunction(FunctionName.ENABLE_CREATE_LIVE)
                ) {
                    add.visibility = View.VISIBLE
                    add.setImageResource(R.mipmap.biz_index_web_ic_add)
                    add.setOnClickListener {
                        val addPopup = IndexAddPopup(mContext)
                        addPopup.showPopupWindow()
                    }
                } else {
                    add.visibility = View.GONE
                }

            }
            // On the resource tab the first icon calls the task component's search action, and the
            // second calls the discover component to open the full app list.
            IndexTabBean.TYPE_RESOURCE -> {
                // 搜索
                requireView().findViewById<ImageView>(R.id.ivIndexWebTitleFun1)
                    .setImageResource(R.drawable.biz_index_ic_search)
                requireView().findViewById<ImageView>(R.id.ivIndexWebTitleFun1)
                    .setOnClickListener {
                        CC.obtainBuilder("biz_task_provide")
                            .setActionName("task_click_search_provide")
                            .setContext(mContext)
                            .build()
                            .call()
                    }

                //应用广场
                requireView().findViewById<ImageView>(R.id.ivIndexWebTitleFun2)
                    .setImageResource(R.drawable.biz_index_ic_app_square)
                requireView().findViewById<ImageView>(R.id.ivIndexWebTitleFun2)
                    .setOnClickListener {
                        CC.obtainBuilder("biz_discover")
                            .setActionName("discover_action_home_open_other_app_module_all")
                            .setContext(context)
                            .build()
                            .call()
                    }
            }
            else -> {
                // Every other tab type hides both icons, leaving only the title and the refresh
                // button.
                requireView().findViewById<ImageView>(R.id.ivIndexWebTitleFun1).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.ivIndexWebTitleFun2).visibility =
                    View.GONE
            }
        }

        requireView().findViewById<ImageView>(R.id.ivIndexWebTitleRefresh).setOnClickListener {
            Logger.t("WebIndexFragment").d("ivIndexWebTitleRefresh.setOnClickListener")
            // If the user has followed a link inside the page, the addresses differ and loadUrl
            // returns to the tab's page. If the view still shows webUrl, reload fetches it again
            // in place.
            if (webUrl == requireView().findViewById<BridgeWebView>(R.id.wvIndexWeb).url) {
                requireView().findViewById<BridgeWebView>(R.id.wvIndexWeb).reload()
            } else {
                requireView().findViewById<BridgeWebView>(R.id.wvIndexWeb).loadUrl(webUrl)
            }
        }

        // The web view's loading view is resized to the 110dp dimension and given the animated
        // loading image. The listener below hides it once a page finishes.
        val loadingView = requireView().findViewById<BridgeWebView>(R.id.wvIndexWeb).loadingView
        val layoutParams = loadingView.layoutParams
        layoutParams.width = ResUtils.getDimension(R.dimen.mc_dp_110).toInt()
        layoutParams.height = ResUtils.getDimension(R.dimen.mc_dp_110).toInt()
        loadingView.layoutParams = layoutParams
        ImageLoaderUtils.loadImage(loadingView, R.raw.gif_loading)

        requireView().findViewById<BridgeWebView>(R.id.wvIndexWeb).setOnPageFinishedListener { _, _ ->
            Logger.t("BridgeWebView").d("onPageFinishedListener: ")
            requireView().findViewById<BridgeWebView>(R.id.wvIndexWeb).loadingView.visibility =
                View.GONE
        }
    }

    /**
     * Loads the page first and then registers the open-URL, open-module and reset handlers on that
     * same web view.
     */
    override fun startLoad() {
        Logger.t("WebIndexFragment").d("webUrl = $webUrl")
        requireView().findViewById<BridgeWebView>(R.id.wvIndexWeb).loadUrl(webUrl)
        JSBridgeHandlerUtils.jsOpenUrlRegister(requireView().findViewById(R.id.wvIndexWeb))
        JSBridgeHandlerUtils.jsOpenModuleRegister(requireView().findViewById(R.id.wvIndexWeb))
        requireView().findViewById<BridgeWebView>(R.id.wvIndexWeb)
            .registerHandler("resetHomeTemplateType", object : BridgeHandler<Any, Any> {
                override fun handler(data: Any?, function: CallBackFunction<out Any>) {
                    Logger.t("WebIndexFragment").d("JSBridge - $data")
                    val intent = Intent(mContext, IndexTabActivity::class.java)
                    intent.putExtra("FromSetting", true)
                    // NEW_TASK together with CLEAR_TASK removes the current task's activities, so
                    // the new IndexTabActivity, marked with FromSetting, starts alone. The current
                    // activity is then finished as well.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    lifecycleActivity?.finish()

                }
            })
    }

    /**
     * Applies the status bar style again each time this tab becomes visible, so the bar matches
     * this tab's title layout after switching.
     */
    override fun onVisible() {
        super.onVisible()
        initImmersionBar()
    }
}
