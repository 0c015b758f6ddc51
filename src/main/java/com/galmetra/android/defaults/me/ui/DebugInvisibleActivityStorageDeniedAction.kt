package com.galmetra.android.defaults.me.ui

import com.blankj.utilcode.util.ToastUtils

/**
 * The report without the storage permission: only a toast.
 */
internal fun storageDeniedAction(): () -> Unit = {
    ToastUtils.showShort("未获得存储权限，无法上报")
}
