package com.galmetra.biz.login.utils

import com.blankj.utilcode.util.GsonUtils
import com.galmetra.biz.login.mvp.model.bean.LoginIntentBean
import com.galmetra.biz.login.mvp.model.bean.WxLoginUserInfo
import com.galmetra.biz.login.ui.DebugEnvActivity
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.utils.TbcAESUtil
import com.galmetra.lib.base.utils.TbcSPUtils

/**
 * Keeps how the user logged in last, so the next start logs in the same way.
 */
object AutoLoginUtil {

    private const val KEY_TYPE = "auto_login_type"
    private const val KEY_WX_USER = "auto_login_wx_user"
    private const val KEY_CORP = "auto_login_corp"
    private const val KEY_NAME = "auto_login_name"

    /**
     * The password is kept encoded, for the form's refill, the offline login and the next start;
     * the next start takes the corp and name saved with it.
     */
    @JvmStatic
    fun savePasswordAutoLoginInfo(password: String) {
        val encoded = TbcAESUtil.encode(password)
        TbcSPUtils.getSP().put(KEY_TYPE, LoginIntentBean.Type.AUTO_NORMAL.name)
        TbcSPUtils.getSP().put("des_password", encoded)
        GlobalData.getInstance().run { userInfo = userInfo?.apply { this.password = encoded } }
        GlobalData.getInstance().userInfo?.let {
            TbcSPUtils.getSP().put(KEY_CORP, it.corpCode)
            TbcSPUtils.getSP().put(KEY_NAME, it.loginName)
            DebugEnvActivity.saveHistoryAccount(it.corpCode, it.loginName, password)
        }
    }

    @JvmStatic
    fun saveWxAutoLoginInfo(info: WxLoginUserInfo) {
        TbcSPUtils.getSP().put(KEY_TYPE, LoginIntentBean.Type.AUTO_WX.name)
        TbcSPUtils.getSP().put(KEY_WX_USER, GsonUtils.toJson(info))
    }

    /**
     * The login to start with: the saved password or WeChat login, else the login form.
     */
    @JvmStatic
    fun getLoginIntentBean(): LoginIntentBean {
        val sp = TbcSPUtils.getSP()
        return when (sp.getString(KEY_TYPE)) {
            LoginIntentBean.Type.AUTO_NORMAL.name -> if (sp.getString(KEY_NAME).isEmpty()) LoginIntentBean() else LoginIntentBean(
                LoginIntentBean.Type.AUTO_NORMAL, sp.getString(KEY_CORP), sp.getString(KEY_NAME),
                TbcAESUtil.decode(sp.getString("des_password"))
            )
            LoginIntentBean.Type.AUTO_WX.name -> GsonUtils.fromJson(sp.getString(KEY_WX_USER), WxLoginUserInfo::class.java).let {
                LoginIntentBean(LoginIntentBean.Type.AUTO_WX, openId = it.openid, unionId = it.unionid, nickName = it.nickname, headImgUrl = it.headimgurl)
            }
            else -> LoginIntentBean()
        }
    }
}
