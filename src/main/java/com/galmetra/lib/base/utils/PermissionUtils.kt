package com.galmetra.lib.base.utils

import android.Manifest
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.blankj.utilcode.util.ActivityUtils
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runtime permissions, asked from the screen on top; the answer comes on the main thread.
 */
object PermissionUtils {

    private val requestCount = AtomicInteger()

    /**
     * Asks for reading and writing the shared storage: granted runs when both are given (at once
     * if they already are), denied otherwise.
     */
    fun requestStorage(granted: () -> Unit, denied: () -> Unit) = request(
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
        granted, denied
    )

    private fun request(permissions: Array<String>, granted: () -> Unit, denied: () -> Unit) {
        val activity = ActivityUtils.getTopActivity() as ComponentActivity
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        launcher = activity.activityResultRegistry.register(
            "PermissionUtils#${requestCount.incrementAndGet()}",
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher.unregister()
            if (permissions.all { result[it] == true }) granted() else denied()
        }
        launcher.launch(permissions)
    }
}
