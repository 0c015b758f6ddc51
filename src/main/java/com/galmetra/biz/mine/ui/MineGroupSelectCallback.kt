/*
 * Works as a (GroupBean) -> Unit handler. Unless the chosen company's corpCode matches the stored
 * user's, it makes a synchronous CC call to the biz_mine_provide switch action, passing the
 * corpCode and the fragment's context.
 */
package com.galmetra.biz.mine.ui

import com.billy.cc.core.component.CC
import com.galmetra.biz.mine.mvp.model.bean.GroupBean
import com.galmetra.lib.base.GlobalData

/**
 * 切换集团下的公司：选择当前公司时不做处理，其他公司交给个人中心模块切换（单点登录）
 */
internal class MineGroupSelectCallback(private val fragment: MineIndexFragment) : (GroupBean) -> Unit {

    override fun invoke(groupBean: GroupBean) {
        if (groupBean.corpCode == GlobalData.getInstance().userInfo?.corpCode) return
        CC.obtainBuilder("biz_mine_provide")
            .setActionName("mine_switch_group_provide")
            .setContext(fragment.mContext)
            .addParam("corpCode", groupBean.corpCode)
            .build()
            .call()
    }
}
