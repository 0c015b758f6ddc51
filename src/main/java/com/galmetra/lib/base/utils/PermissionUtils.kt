package com.galmetra.lib.base.utils

import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils as UtilPermissions

/**
 * Asks for a permission group; [granted] runs when all of it is given, else [denied].
 */
object PermissionUtils {

    fun requestStorage(granted: () -> Unit, denied: () -> Unit) = request(PermissionConstants.STORAGE, granted, denied)

    fun requestCamera(granted: () -> Unit, denied: () -> Unit) = request(PermissionConstants.CAMERA, granted, denied)

    private fun request(group: String, granted: () -> Unit, denied: () -> Unit) {
        UtilPermissions.permissionGroup(group).callback(object : UtilPermissions.SimpleCallback {
            override fun onGranted() = granted()

            override fun onDenied() = denied()
        }).request()
    }
}
