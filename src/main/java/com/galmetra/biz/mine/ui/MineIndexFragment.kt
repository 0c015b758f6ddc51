/*
 * Shows the personal-center page: a header with the user's profile, learning statistics, sign-in
 * button and coin balance, then a list of module entries, then a fixed system-settings footer. The
 * constructor filters the module list and writes it, with the title, into the arguments; initData
 * reads both back, and initView builds the RecyclerView and sends each click to a CC component
 * call, a web page, an activity or the presenter. startLoad asks only for the group list, while
 * onVisible refreshes profile, unread count, statistics and sign-in state on every show. The
 * presenter answers through the *Result methods, which all write into the one lazily inflated
 * headerView.
 */
package com.galmetra.biz.mine.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.billy.cc.core.component.CC
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.gyf.immersionbar.ImmersionBar
import com.galmetra.biz.mine.R
import com.galmetra.biz.mine.mvp.contract.MineIndexContract
import com.galmetra.biz.mine.mvp.model.bean.GroupBean
import com.galmetra.biz.mine.mvp.model.bean.SignInInfoBean
import com.galmetra.biz.mine.mvp.model.bean.UserStatisticsBean
import com.galmetra.biz.mine.mvp.presenter.MineIndexPresenter
import com.galmetra.biz.mine.ui.adapter.MineIndexHeaderFooterAdapter
import com.galmetra.biz.mine.ui.popup.MineGroupPopup
import com.galmetra.biz.mine.ui.popup.MineSignInPopup
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.base.BaseMvpFragment
import com.galmetra.lib.base.bean.UserInfoBean
import com.galmetra.lib.base.glide.ImageLoaderUtils
import com.galmetra.lib.base.intent2TbcWeb
import com.galmetra.lib.base.utils.FunctionName
import com.galmetra.lib.base.utils.FunctionReleaseUtils
import com.galmetra.lib.base.utils.LanguageUtils
import com.galmetra.lib.base.utils.ResUtils
import com.galmetra.lib.base.utils.TbcSPUtils
import com.galmetra.lib.base.utils.WebUrlUtils
import java.text.DecimalFormat
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

/**
 * @description 个人中心首页
 * @details 个人中心首页
 * @constructor tabTitle: 不为空时作为标题显示
 */
class MineIndexFragment constructor(var data:ArrayList<LabelBean>, private var tabTitle:String?) : BaseMvpFragment<MineIndexPresenter>(), MineIndexContract.View {

    /**
     * The system makes the fragment again with this one on a restore; initData then takes the
     * modules and title back from the arguments.
     */
    constructor() : this(ArrayList(), null)

    /**
     * With no modules passed in, as with the no-argument constructor, the page falls back to these
     * eight default modules before the filter below runs.
     */
    init {
        if (data.isEmpty()) {
            this.data.addAll(arrayListOf(
                LabelBean("module_course"),
                LabelBean("module_record"),
                LabelBean("module_cm"),
                LabelBean("module_collect"),
                LabelBean("module_offline_download"),
                LabelBean("module_publish_reply"),
                LabelBean("module_newbie_task"),
                LabelBean("module_cos"),
            ))
        }
        //系统设置页必须显示。其余按规则判断。
        this.data = data.filter {
            // Each module is kept or dropped by its type: "module_language" is always dropped, any
            // type not named here is kept, and the rest depend on release switches. The
            // system-settings entry is not in this list; it is added separately as the footer.
            when (it.moduleType) {
                "module_newbie_task" -> FunctionReleaseUtils.isReleaseFunction(FunctionName.TBC_COIN)
                "module_course" -> FunctionReleaseUtils.hasMobileApp("els_mobile_my_course")
                "module_language" -> false
                "module_cos" -> {
                    // The language comes from the "language" preference and defaults to the system
                    // language. Any value that contains "en" hides the online-service entry, even
                    // when that function is released.
                    val language =
                        TbcSPUtils.getSP().getString("language", LanguageUtils.getSystemLanguage())
                    val onlineServiceReleased =
                        FunctionReleaseUtils.isReleaseFunction(FunctionName.ONLINE_SERVICE)
                    !language.contains("en") && onlineServiceReleased
                }
                "module_my_purchase" -> FunctionReleaseUtils.isReleaseFunction(
                    FunctionName.WELFARE
                )
                else -> true
            }
        } as ArrayList<LabelBean>
        // The filtered list and the title are stored so that initData reads back exactly what the
        // constructor chose; LabelBean implements Serializable so the list can go into the Bundle.
        arguments = Bundle().apply {
            putSerializable("data", this@MineIndexFragment.data)
            putString("tabTitle", tabTitle)
        }
    }

    /**
     * 签到功能是否开启
     */
    private var signInEnable: Boolean = false

    /**
     * Bound to the message icon only on first use, which is the first unread-count result, so the
     * fragment's view must exist by then.
     */
    private val badgeMsgNotice: Badge by lazy {
        QBadgeView(mContext).bindTarget(view?.findViewById<View>(R.id.ivMineIndexMsgNotice))
            .setBadgeTextSize(8f, true).setGravityOffset(6f, true)
    }

    /**
     * Stays null until getGroupSsoListResult finds a group whose corpCode matches the user's;
     * until then a tap on the group name does nothing.
     */
    private var groupPopup: MineGroupPopup? = null

    /**
     * Lazy, so the adapter takes whatever list `data` holds on first access, which here is inside
     * initView.
     */
    private val adapterBizMineIndex: MineIndexHeaderFooterAdapter by lazy {
        MineIndexHeaderFooterAdapter(data)
    }

    /**
     * Inflated once and reused by every result method. The RecyclerView is passed only for layout
     * params; attachToRoot is false because the adapter adds the view itself.
     */
    private val headerView: View by lazy {
        layoutInflater.inflate(
            R.layout.biz_mine_index_fragment_recyclerview_header,
            view?.findViewById<ViewGroup>(R.id.rvBizMineIndexFragment), false
        )
    }

    /**
     * Uses the same item layout as the module rows, so system settings looks like one more entry.
     */
    private val footerView: View by lazy {
        layoutInflater.inflate(
            R.layout.biz_mine_index_fragment_recyclerview_item_view,
            view?.findViewById<ViewGroup>(R.id.rvBizMineIndexFragment), false
        )
    }

    override fun createPresenter(): MineIndexPresenter =
        MineIndexPresenter()

    override fun layoutId(): Int =
        R.layout.biz_mine_index_fragment

    override fun initImmersionBar() {
        ImmersionBar.with(this).run {
            titleBar(view?.findViewById<View>(R.id.llRelative))
            statusBarDarkFont(true)
            init()
        }
    }

    /**
     * Replaces the constructor values with the ones kept in the arguments, and reads the sign-in
     * switch from the cloud settings, which onVisible checks.
     */
    override fun initData() {
        signInEnable = GlobalData.getInstance().cloudSetting.sign
        data = requireArguments().getSerializable("data") as ArrayList<LabelBean>
        tabTitle = requireArguments().getString("tabTitle")
    }

    override fun initView() {
        // A null title leaves the layout's own title text in place.
        if (tabTitle != null) {
            view?.findViewById<TextView>(R.id.tvMineIndexNormalTitle)?.text = tabTitle
        }
        // The popup is anchored to the title bar, and MineGroupSelectCallback receives the chosen
        // group.
        view?.findViewById<TextView>(R.id.tvMineIndexGroupName)?.setOnClickListener {
            groupPopup?.showPopupWindow(
                view?.findViewById<View>(R.id.llRelative)!!,
                MineGroupSelectCallback(this)
            )
        }
        view!!.findViewById<RecyclerView>(R.id.rvBizMineIndexFragment).apply {
            layoutManager = LinearLayoutManager(this.context)
            // Header wiring: coin name from GlobalData, then taps on the message icon, user info,
            // sign-in button and coin block.
            adapterBizMineIndex.addHeaderView(
                this@MineIndexFragment.headerView.apply {
                    findViewById<TextView>(R.id.tvMineIndexTbcCoinName).text =
                        GlobalData.getInstance().coinName
                    view?.findViewById<ImageView>(R.id.ivMineIndexMsgNotice)?.setOnClickListener {
                        CC.obtainBuilder("biz_mine_provide")
                            .setActionName("mine_click_msg_notice_provide").setContext(mContext).build()
                            .call()
                    }
                    findViewById<ConstraintLayout>(R.id.clMineIndexUserInfo).setOnClickListener {
                        CC.obtainBuilder("biz_mine_provide")
                            .setActionName("mine_click_user_info_provide").setContext(mContext).build()
                            .call()
                    }
                    // The selected flag marks "already signed in" and is set only by
                    // getUserHaveSignResult. A selected button opens the details; otherwise it
                    // asks the presenter to sign in, and the answer arrives in saveSignResult.
                    findViewById<Button>(R.id.btnMineIndexSignIn).setOnClickListener {
                        if (it.isSelected) {
                            // 查看详情
                            CC.obtainBuilder("biz_mine_provide")
                                .setActionName("mine_click_notice_provide").setContext(mContext).build()
                                .call()
                        } else {
                            // 签到
                            mPresenter.saveSign()
                        }
                    }
                    findViewById<LinearLayout>(R.id.llMineIndexTbcCoin).setOnClickListener {
                        // TBC币
                        CC.obtainBuilder("biz_mine_provide")
                            .setActionName("mine_click_tbc_coin_provide").setContext(mContext).build()
                            .call()
                    }
                }
            )
            // The footer is added at index 0. Its divider is hidden, and its margins of 10dp above
            // and 60dp below set it apart from the module rows.
            adapterBizMineIndex.addFooterView(this@MineIndexFragment.footerView.apply {
                findViewById<View>(R.id.vBizMineIndexFragmentDivider).visibility = View.INVISIBLE
                (layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                    0, SizeUtils.dp2px(10f), 0, SizeUtils.dp2px(60f)
                )
                ImageLoaderUtils.loadImage(
                    findViewById<ImageView>(R.id.ivBizMineIndexFragmentRvItemView),
                    resourceId = R.drawable.biz_mine_ic_system_set
                )
                findViewById<TextView>(R.id.tvBizMineIndexFragmentRvItemView).text =
                    ResUtils.getString(R.string.biz_mine_system_settings)
                setOnClickListener {
                    CC.obtainBuilder("biz_mine_provide")
                        .setActionName("mine_click_system_settings_provide")
                        .setContext(mContext).build().call()
                }
            }, 0)
            // Routes a tap by moduleType. A type with no branch here does nothing. Where a web
            // page title is needed, an empty label name falls back to a string resource.
            adapterBizMineIndex.setOnItemClickListener { _, _, position ->
                val labelBean = adapterBizMineIndex.data[position]
                when (labelBean.moduleType) {
                    // 新手任务
                    "module_newbie_task" -> {
                        CC.obtainBuilder("biz_mine_provide")
                            .setActionName("mine_click_novice_task_provide")
                            .setContext(mContext).build().call()
                    }
                    // 课程
                    "module_course" -> {
                        CC.obtainBuilder("name_course")
                            .setActionName("action_course_intent_my_course_activity")
                            .setContext(mContext)
                            .build()
                            .call()
                    }
                    // 考证记录
                    "module_cm" -> {
                        intent2TbcWeb(
                            mContext,
                            labelBean.name.ifEmpty { ResUtils.getString(R.string.biz_mine_certification) },
                            WebUrlUtils.certificationURL
                        )
                    }
                    // 学习档案
                    "module_record" -> {
                        // When the learning-file function is released, the record module opens a
                        // web page; otherwise it hands off to a CC action.
                        if (FunctionReleaseUtils.isReleaseFunction(FunctionName.LEARNING_FILE)) {
                            intent2TbcWeb(
                                mContext,
                                labelBean.name.ifEmpty { ResUtils.getString(R.string.biz_mine_learning_files) },
                                WebUrlUtils.learningFileURL
                            )
                        } else {
                            CC.obtainBuilder("biz_mine_provide")
                                .setActionName("mine_click_learning_files_provide")
                                .setContext(mContext)
                                .build().call()
                        }
                    }
                    // 在线客服
                    "module_cos" -> {
                        // The link is fetched first; the title chosen here comes back with it in
                        // getOnlineServiceLinkResult, which opens the page.
                        mPresenter.getOnlineServiceLink(
                            labelBean.name.ifEmpty { ResUtils.getString(R.string.biz_mine_online_service) }
                        )
                    }
                    // 我的收藏
                    "module_collect" -> {
                        val intent = Intent(mContext, MineCollectionsIndexActivity::class.java)
                        mContext.startActivity(intent)
                    }
                    // 离线下载
                    "module_offline_download" -> {
                        CC.obtainBuilder("biz_mine_provide")
                            .setActionName("mine_click_offline_download_provide")
                            .setContext(mContext).build().call()
                    }
                    // iMall
                    "module_imall" -> {
                        intent2TbcWeb(
                            mContext,
                            labelBean.name.ifEmpty { ResUtils.getString(R.string.biz_mine_imall) },
                            WebUrlUtils.welfareURL
                        )
                    }
                    // 福利
                    "module_my_purchase" -> {
                        CC.obtainBuilder("biz_mine_provide")
                            .setActionName("mine_click_my_purchases_provide")
                            .setContext(mContext).build().call()
                    }
                    // 发布与回复
                    "module_publish_reply" -> {
                        val intent = Intent(mContext, MineReleaseAndReplyActivity::class.java)
                        mContext.startActivity(intent)
                    }
                }
            }
            adapter = adapterBizMineIndex
        }
    }

    /**
     * Runs the group-list request only; the other page data is requested in onVisible.
     */
    override fun startLoad() {
        mPresenter.getGroupSsoList()
    }

    /**
     * Fills the header, then stores the user in GlobalData, where onVisible takes the userId and
     * getGroupSsoListResult takes the corpCode. Finally it sends the same user as JSON to the
     * "mine_update_user_info_provide" action.
     */
    override fun getUserBaseInfoResult(userInfoBean: UserInfoBean) {
        headerView.findViewById<ImageView>(R.id.ivMineIndexAvatar).run {
            ImageLoaderUtils.loadImageCircle(
                this,
                userInfoBean.faceUrl,
                R.drawable.ic_avatar_default
            )
        }
        headerView.findViewById<ImageView>(R.id.ivMineIndexAvatarBg).run {
            ImageLoaderUtils.loadImage(
                this,
                playPath = userInfoBean.frameUrl
            )
        }
        headerView.findViewById<TextView>(R.id.tvMineIndexUserName).text = userInfoBean.userName
        headerView.findViewById<TextView>(R.id.tvMineIndexOrganize).text =
            userInfoBean.organizeName
        GlobalData.getInstance().userInfo = userInfoBean
        CC.obtainBuilder("biz_mine_provide")
            .setActionName("mine_update_user_info_provide")
            .setParamWithNoKey(GsonUtils.toJson(userInfoBean))
            .build().call()
    }

    /**
     * The level badge shows only when the cloud setting enableCreditLevel is true (null counts as
     * false) and levelNumber is not -1. For example, level 3 with the setting on is shown, and -1
     * is hidden.
     */
    override fun getUserStatisticsInfoResult(userStatisticsBean: UserStatisticsBean) {
        //开启等级且等级不为-1时显示
        val enableCreditLevel = GlobalData.getInstance().cloudSetting.enableCreditLevel ?: false
        val levelNumber = userStatisticsBean.levelNumber
        if (enableCreditLevel && -1 != levelNumber) {
            headerView.findViewById<TextView>(R.id.tvMineIndexLevel).visibility = View.VISIBLE
            headerView.findViewById<TextView>(R.id.tvMineIndexLevel).text =
                getString(R.string.biz_mine_what_level, levelNumber)
        } else {
            headerView.findViewById<TextView>(R.id.tvMineIndexLevel).visibility = View.GONE
        }
        //增加弹出提示
        headerView.findViewById<LinearLayout>(R.id.llMineIndexStatisticsLayout).setOnClickListener(
            MineStatisticsClickListener(userStatisticsBean, this)
        )
        //1、有字段则显示
        //2、无字段则隐藏
        val decimalFormat = DecimalFormat("#0.0")
        // Each statistic row below is hidden when its field is null and shown otherwise, formatted
        // with "#0.0": 3 becomes "3.0" and 12.34 becomes "12.3".
        val studyScore = userStatisticsBean.studyScore
        if (studyScore != null) {
            headerView.findViewById<LinearLayout>(R.id.llMineIndexCredits).visibility = View.VISIBLE
            headerView.findViewById<TextView>(R.id.tvMineIndexCredits).text =
                decimalFormat.format(studyScore.toDouble())
        } else {
            headerView.findViewById<LinearLayout>(R.id.llMineIndexCredits).visibility = View.GONE
        }
        val finishPeriod = userStatisticsBean.finishPeriod
        if (finishPeriod != null) {
            headerView.findViewById<LinearLayout>(R.id.llMineIndexFinishPeriod).visibility =
                View.VISIBLE
            headerView.findViewById<TextView>(R.id.tvMineIndexFinishPeriod).text =
                decimalFormat.format(finishPeriod.toDouble())
        } else {
            headerView.findViewById<LinearLayout>(R.id.llMineIndexFinishPeriod).visibility =
                View.GONE
        }
        val learnTime = userStatisticsBean.learnTime
        if (learnTime != null) {
            headerView.findViewById<LinearLayout>(R.id.llMineIndexLearnPeriod).visibility =
                View.VISIBLE
            headerView.findViewById<TextView>(R.id.tvMineIndexLearnPeriod).text =
                decimalFormat.format(learnTime.toDouble())
        } else {
            headerView.findViewById<LinearLayout>(R.id.llMineIndexLearnPeriod).visibility =
                View.GONE
        }
        //可用积分与总积分的名称使用自定义积分名称
        val creditCanUse = userStatisticsBean.creditCanUse
        // The labels of the available and total rows take the custom credit name from
        // GlobalData.credit.
        if (creditCanUse != null) {
            headerView.findViewById<LinearLayout>(R.id.llMineIndexAvailableIntegral).visibility =
                View.VISIBLE
            headerView.findViewById<TextView>(R.id.tvMineIndexAvailableIntegral).text =
                decimalFormat.format(creditCanUse.toDouble())
            headerView.findViewById<TextView>(R.id.tvMineIndexUsableCredit).text =
                ResUtils.getString(R.string.biz_mine_available_integral, GlobalData.getInstance().credit)
        } else {
            headerView.findViewById<LinearLayout>(R.id.llMineIndexAvailableIntegral).visibility = View.GONE
        }
        val creditTotal = userStatisticsBean.creditTotal
        if (creditTotal != null) {
            headerView.findViewById<LinearLayout>(R.id.llMineIndexTotalIntegral).visibility =
                View.VISIBLE
            headerView.findViewById<TextView>(R.id.tvMineIndexTotalIntegral).text =
                decimalFormat.format(creditTotal.toDouble())
            headerView.findViewById<TextView>(R.id.tvMineIndexTotalCredit).text =
                ResUtils.getString(R.string.biz_mine_total_integral, GlobalData.getInstance().credit)
        } else {
            headerView.findViewById<LinearLayout>(R.id.llMineIndexTotalIntegral).visibility = View.GONE
        }

        // tbicon功能根据云设置，以及接口返回的mobile_coin是否为null判断
        val tbcCoinReleased = FunctionReleaseUtils.isReleaseFunction(FunctionName.TBC_COIN)
        val mobileCoin = userStatisticsBean.coinAmount
        // The coin row needs both the released coin function and a non-null coinAmount. The amount
        // is shown with toString, not with the decimal format.
        if (tbcCoinReleased && mobileCoin != null) {
            headerView.findViewById<LinearLayout>(R.id.llMineIndexTbcCoin).visibility =
                View.VISIBLE
            headerView.findViewById<TextView>(R.id.tvMineIndexTbcCoin).text =
                mobileCoin.toString()
        } else {
            headerView.findViewById<LinearLayout>(R.id.llMineIndexTbcCoin).visibility =
                View.GONE
        }
    }

    /**
     * Only a response with haveSign false counts as a new sign-in: it shows the sign-in popup and
     * switches the button to the signed state. A response with haveSign true changes nothing.
     */
    override fun saveSignResult(signInInfoBean: SignInInfoBean) {
        if (!signInInfoBean.haveSign) {
            MineSignInPopup(mContext, signInInfoBean).showPopupWindow()
            getUserHaveSignResult(true)
        }
    }

    override fun getUnreadAppNoticeCountResult(totalCount: Int, msgCount: Int) {
        // 忽略消息提示，则显示 全部消息的数量
        val ignoreNoticeCenter = GlobalData.getInstance().appBaseInfo.ignoreNoticeCenter
        // When the notice center is ignored, the badge shows msgCount. Otherwise any unread total
        // gives -1, which QBadgeView draws as a plain dot, and 0 hides the badge.
        badgeMsgNotice.setBadgeNumber(
            if (ignoreNoticeCenter) msgCount
            else {
                if (totalCount > 0) -1
                else 0
            }
        )
    }

    /**
     * Makes the button visible and sets its text and selected flag; the click handler and
     * onVisible both read that flag.
     */
    override fun getUserHaveSignResult(haveSign: Boolean) {
        val btnSignIn = headerView.findViewById<Button>(R.id.btnMineIndexSignIn)
        btnSignIn.visibility = View.VISIBLE
        if (haveSign) {
            btnSignIn.text = getString(R.string.biz_mine_signed_in)
            btnSignIn.isSelected = true
        } else {
            btnSignIn.text = getString(R.string.biz_mine_sign_in)
            btnSignIn.isSelected = false
        }
    }

    /**
     * The link arrives URL-encoded and is decoded before the page opens.
     */
    override fun getOnlineServiceLinkResult(title: String, link: String) {
        intent2TbcWeb(mContext, title, EncodeUtils.urlDecode(link))
    }

    override fun getGroupSsoListResult(groupList: List<GroupBean>?) {
        // With no groups, only the plain title shows.
        if (groupList.isNullOrEmpty()) {
            view?.findViewById<TextView>(R.id.tvMineIndexNormalTitle)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tvMineIndexGroupName)?.visibility = View.GONE
        } else {
            view?.findViewById<TextView>(R.id.tvMineIndexNormalTitle)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.tvMineIndexGroupName)?.visibility = View.VISIBLE
            // The group name and popup are set only when a group matches the current user's
            // corpCode. With no match, the name view is still shown, but its text and groupPopup
            // are left unchanged.
            val corpCode = GlobalData.getInstance().userInfo?.corpCode
            groupList.firstOrNull { it.corpCode == corpCode }?.let {
                view?.findViewById<TextView>(R.id.tvMineIndexGroupName)?.text = it.corpName
                groupPopup = MineGroupPopup(mContext, groupList as MutableList<GroupBean>)
            }
        }
    }

    /**
     * Runs on every show. It reapplies the status bar and reloads profile, unread count and
     * statistics. The statistics request uses an empty userId while GlobalData has no user yet.
     */
    override fun onVisible() {
        super.onVisible()
        initImmersionBar()

        mPresenter.getUserBaseInfo()
        mPresenter.getUnreadAppNoticeCount(this)
        mPresenter.getUserStatisticsInfo(GlobalData.getInstance().userInfo?.userId ?: "")
        // The sign-in state is queried only while sign-in is enabled and the button is not yet
        // selected, so after a sign-in it is not queried again.
        if (
            signInEnable &&
            !headerView.findViewById<Button>(R.id.btnMineIndexSignIn).isSelected
        ) {
            mPresenter.getUserHaveSign()
        }
    }

    /**
     * One module entry of the list. All fields default to empty strings, and it is Serializable so
     * the list can go into the fragment arguments.
     */
    data class LabelBean(
        val moduleType: String = "",
        val appIcon: String = "",
        val name: String = ""
    ) : java.io.Serializable
}
