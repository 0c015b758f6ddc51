package com.galmetra.android.defaults.me.ui

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.GsonUtils
import com.galmetra.lib.base.dao.AppLocalDatabase
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The report ("上报") once storage may be used: every network log is written as JSON to a file in
 * the app's storage, and the file is handed on through the system's share chooser.
 */
@OptIn(DelicateCoroutinesApi::class)
internal fun storageGrantedAction(activity: Activity): () -> Unit = {
    GlobalScope.launch(Dispatchers.Main) {
        val logs = AppLocalDatabase.getInstance().networkLocalLogDao.queryAllNetworkLocalLog()
        val file = File(activity.getExternalFilesDir(null), "network_local_log_${System.currentTimeMillis()}.json")
        withContext(Dispatchers.IO) { FileIOUtils.writeFileFromString(file, GsonUtils.toJson(logs)) }
        val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file)
        val send = Intent(Intent.ACTION_SEND).setType("application/json")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(send, "上报网络请求日志"))
    }
}
