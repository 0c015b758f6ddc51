/*
 * Wraps LoginApiService's password calls: fetching the password rule, changing the password,
 * resetting it by validate code, and the forced change on first login or after an admin reset.
 * Each method builds a request map from its arguments and uses SchedulerUtils.ioToMain to run the
 * call on IO and deliver on main. Only getPasswordRule also applies ResponseUtils.handleResult;
 * the other methods return the raw BaseResponse for the caller to check.
 */
package com.galmetra.biz.login.mvp.model

import com.galmetra.biz.login.api.LoginApiService
import com.galmetra.biz.login.mvp.model.bean.PasswordRuleBean
import com.galmetra.lib.base.net.BaseResponse
import com.galmetra.lib.base.net.ResponseUtils
import com.galmetra.lib.base.net.ServiceManager
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable

class LoginApiModel {

    /**
     * Created through ServiceManager on the first call of any method, then reused.
     */
    private val apiService: LoginApiService by lazy { ServiceManager.getService(LoginApiService::class.java) }

    /**
     * 获取密码规则
     */
    fun getPasswordRule(corpCodeOrDomainName: String): Observable<PasswordRuleBean?> {
        // After handleResult the stream emits the payload instead of BaseResponse, as the
        // PasswordRuleBean? return type shows.
        return apiService.loadCorpConfig(mapOf("corpCodeOrDomainName" to corpCodeOrDomainName))
                .compose(SchedulerUtils.ioToMain())
                .compose(ResponseUtils.handleResult())
    }


    /**
     * 修改密码
     */
    fun modifyUserPassword(loginName: String, psw: String, oldPsw: String): Observable<BaseResponse<String>> {
        // The map keys are the server's field names; both passwords are sent as given, with no
        // transformation in this method.
        return apiService.modifyUserPassword(mapOf("loginName" to loginName, "psw" to psw, "oldPsw" to oldPsw))
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 忘记密码
     */
    fun forgetPasswordAndReset(corpCodeOrDomainName: String, loginName: String, validateCode: String, pwd: String,
                               rePwd: String): Observable<BaseResponse<Boolean>> {
        return apiService.resetPasswordByCode(mapOf("corpCodeOrDomainName" to corpCodeOrDomainName, "loginName" to loginName,
                "validateCode" to validateCode, "pwd" to pwd, "rePwd" to rePwd))
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 首次登录及管理员强制修改密码
     */
    fun resetPasswordWhenFirstLoginAndAdminReset(corpCode: String, loginName: String, oldPassword: String,
                                                 newPassword: String): Observable<BaseResponse<Boolean>> {
        // The field names differ from modifyUserPassword's psw and oldPsw, so each map must match
        // its own endpoint.
        return apiService.modifyPasswordByLoginNameWhenFirstLogin(mapOf("corpCode" to corpCode, "loginName" to loginName,
                "oldPassword" to oldPassword, "newPassword" to newPassword))
                .compose(SchedulerUtils.ioToMain())
    }


}
