package com.galmetra.biz.index.ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.galmetra.biz.index.R
import com.galmetra.biz.index.mvp.model.bean.IndexTabBean
import com.galmetra.biz.login.mvp.model.LoginModel
import com.galmetra.biz.login.mvp.model.bean.RequestLoadInfoBean
import com.galmetra.biz.login.utils.NcUtil
import com.galmetra.biz.mine.ui.MineIndexFragment
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.base.BaseActivity
import com.galmetra.lib.base.glide.ImageLoaderUtils
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.disposables.Disposable

/**
 * 主页：登录后的主窗口。
 * One tab per IndexTabBean of the app base info that login stored: HOME, RESOURCE and NAVIGATION
 * show their web page, MINE the mine tab with the tab's labels; other types get no tab. A start
 * with "FromSetting" (the home template changed) loads the app base info again from the server,
 * stores it and builds the tabs from it. A tab's fragment is made when the tab is first shown and
 * is then hidden and shown again; on a restore the system makes them again from their arguments.
 */
class IndexTabActivity : BaseActivity() {

    private val tabs: List<IndexTabBean> by lazy {
        GlobalData.getInstance().appBaseInfo.indexTabList.orEmpty().filter {
            it.applicationResourceType in TAB_TYPES
        }
    }

    private var current = -1

    private var reload: Disposable? = null

    override fun layoutId(): Int = R.layout.biz_index_tab_activity

    /** Each tab styles the status bar itself when it is shown. */
    override fun initImmersionBar() {}

    override fun initView() {
        if (!intent.getBooleanExtra("FromSetting", false)) return showTabs()
        val request = RequestLoadInfoBean("android", "app", GlobalData.getInstance().userInfo?.userId, NcUtil.noticeAppCodes)
        reload = LoginModel().loadInfoAfterLogin(request).compose(SchedulerUtils.ioToMain()).subscribe({
            GlobalData.getInstance().saveAppBaseInfo(it)
            showTabs()
        }, { showTabs() })
    }

    override fun onDestroy() {
        super.onDestroy()
        reload?.dispose()
    }

    private fun showTabs() {
        val bar = findViewById<LinearLayout>(R.id.llIndexTabBar)
        tabs.forEachIndexed { index, tab ->
            val item = layoutInflater.inflate(R.layout.biz_index_tab_item, bar, false)
            item.findViewById<TextView>(R.id.tvIndexTabTitle).text = tab.templateName
            item.setOnClickListener { selectTab(index) }
            bar.addView(item, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
        if (tabs.isNotEmpty()) selectTab(0)
    }

    private fun selectTab(index: Int) {
        if (index == current) return
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.forEach { if (it.tag != tag(index)) transaction.hide(it) }
        val shown = supportFragmentManager.findFragmentByTag(tag(index))
        if (shown == null) transaction.add(R.id.flIndexTabContent, createFragment(tabs[index]), tag(index))
        else transaction.show(shown)
        transaction.commitNowAllowingStateLoss()
        current = index
        val bar = findViewById<LinearLayout>(R.id.llIndexTabBar)
        tabs.forEachIndexed { i, tab -> showTabItem(bar.getChildAt(i), tab, i == index) }
    }

    /** The checked icon shows only on a tab that allows it; without an icon URL the placeholder shows. */
    private fun showTabItem(item: View, tab: IndexTabBean, selected: Boolean) {
        item.isSelected = selected
        val url = if (selected && tab.iconClickOnoff && !tab.iconCheckedFileUrl.isNullOrEmpty()) tab.iconCheckedFileUrl
        else tab.iconFileUrl
        ImageLoaderUtils.loadImage(item.findViewById<ImageView>(R.id.ivIndexTabIcon), R.drawable.biz_index_ic_tab, url)
    }

    private fun createFragment(tab: IndexTabBean): Fragment = when (tab.applicationResourceType) {
        IndexTabBean.TYPE_MINE -> MineIndexFragment(
            ArrayList(tab.resourceData.orEmpty().map {
                MineIndexFragment.LabelBean(it.moduleType ?: "", it.appIcon ?: "", it.name ?: "")
            }),
            tab.templateName
        )
        else -> WebIndexFragment(tab)
    }

    private fun tag(index: Int) = "index_tab_$index"

    companion object {
        private val TAB_TYPES = listOf(
            IndexTabBean.TYPE_HOME, IndexTabBean.TYPE_RESOURCE, IndexTabBean.TYPE_NAVIGATION, IndexTabBean.TYPE_MINE
        )
    }
}
