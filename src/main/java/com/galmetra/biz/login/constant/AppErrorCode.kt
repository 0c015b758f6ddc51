/*
 * Integer result codes for the login module: one success value, network error codes,
 * login-specific codes from 20001, and shared business codes from 2000.
 */
package com.galmetra.biz.login.constant

object AppErrorCode {

    /**
     * 1001 equals none of the error codes below, so one equality check tells success from failure.
     */
    const val SUCCESS = 1001

    //网络相关错误码
    const val SERVER_ERROR = 500
    const val NETWORK_DISABLE = 100
    const val SESSION_EXPIRED = 403
    const val TIMEOUT_ERROR = 408
    const val UNKNOWN_ERROR = 101
    const val TIME_STAMP_ERROR = 402

    /**
     * 首次登陆需要修改密码
     */
    const val FIRST_LOGIN_MODIFY_PWD = 20001

    /**
     * 设备绑定错误
     */
    const val DEVICE_BOND_ERROR = 20002

    /**
     * 账号未关联
     */
    const val ACCOUNT_NOT_RELATED = 20003

    //公共-业务异常
    const val BUSINIESS_ERROR = 2000

    //公共-系统异常
    const val SYSTEM_ERROR = 2001

    //公共-验证失败/不存在
    const val VERIFY_ERROR = 2002
}
