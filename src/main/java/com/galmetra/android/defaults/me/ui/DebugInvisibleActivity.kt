/*
 * Shows network request logs stored locally in a list and lets the user inspect or copy one entry.
 * startLoad reads every NetworkLocalLogBean from the local database, appends them to the list the
 * adapter shares, and refreshes the view. Tapping a row builds six labelled sections, with
 * pretty-printed request and response bodies whose keyword matches are colored by
 * formatRemindText. A dialog shows these sections: tapping one copies it, and the positive button
 * copies the whole entry as JSON. The title-bar button asks for storage permission first.
 */
package com.galmetra.android.defaults.me.ui

import android.text.SpannableStringBuilder
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmetra.android.defaults.R
import com.galmetra.lib.base.base.BaseActivity
import com.galmetra.lib.base.dao.AppLocalDatabase
import com.galmetra.lib.base.dao.NetworkLocalLogBean
import com.galmetra.lib.base.utils.DateUtils
import com.galmetra.lib.base.utils.PermissionUtils
import com.galmetra.lib.base.utils.ResUtils
import com.galmetra.lib.base.utils.StringFormatUtils
import com.galmetra.lib.base.weiget.RecycleViewDivider
import kotlinx.android.synthetic.main.debug_invisible_activity.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.regex.Pattern

class DebugInvisibleActivity : BaseActivity() {
    /**
     * The adapter receives this same list instance, so appending here and then calling
     * notifyDataSetChanged is what makes rows appear.
     */
    private val networkLocalLogList: MutableList<NetworkLocalLogBean> by lazy {
        createNetworkLocalLogList()
    }

    private val networkLocalLogAdapter: NetworkLocalLogAdapter by lazy {
        NetworkLocalLogAdapter(networkLocalLogList)
    }

    /**
     * These keywords are joined into one regex alternation when an entry is tapped, so each one
     * acts as a regex fragment, not as literal text.
     */
    private val remindKeywordList: ArrayList<String> by lazy {
        createRemindKeywordList()
    }

    private val colorSpecial by lazy {
        ResUtils.getColor(R.color.red_remind)
    }

    private val colorDefault by lazy {
        ResUtils.getColor(R.color.gray_3)
    }

    override fun layoutId() = R.layout.debug_invisible_activity

    override fun initView() {
        setActTitle("网络请求日志")
        setLeftViewShowAndListener()

        // This lambda only requests permission; reporting is left to the granted action.
        setRightTextShowAndListener("上报") {
            PermissionUtils.requestStorage(
                storageGrantedAction(this),
                storageDeniedAction()
            )

        }

        rvDebugNetworkLocalLog.addItemDecoration(RecycleViewDivider())
        rvDebugNetworkLocalLog.adapter = networkLocalLogAdapter.apply {
            setOnItemClickListener { _, _, position ->
                val itemData = getItem(position)


                // with(itemData) lets traceId, url and the other fields below be read directly
                // from the tapped entry.
                val msgList  = with(itemData) {
                    var requestBody  = SpanUtils()
                            .appendLine("请求体")
                            .append(JsonUtils.formatJson(itemData.requestBody)).create()

                    var responseBody =  SpanUtils()
                            .appendLine("返回体")
                            .append(JsonUtils.formatJson(itemData.responseBody)).create()

                    // All keywords go in one pass as alternatives, so every keyword in the list is
                    // highlighted in both bodies (a later pass would paint over the earlier ones).
                    remindKeywordList.joinToString("|") { "(?:$it)" }.let {
                        requestBody = formatRemindText(requestBody, it)
                        responseBody = formatRemindText(responseBody, it)
                    }

                    arrayListOf<CharSequence>(
                        SpanUtils()
                            .appendLine("TraceId")
                            .append(traceId).create()
                        ,
                        SpanUtils()
                            .appendLine("$requestMethod URL")
                            .append(url).create(),
                        SpanUtils()
                            .appendLine("请求头")
                            .append(requestHeaders).create(),
                        requestBody,
                        responseBody,
                        SpanUtils()
                        .appendLine("报错信息")
                            .append(errorMsg).create()
                    )
                }


                MaterialDialog(mContext).show {
                    message(text = StringFormatUtils.formatColorCharSequence("点击复制单项", ResUtils.getColor(R.color.gray_3)))
                    // Because waitForPositiveButton is false, a tap copies the section at once
                    // instead of waiting for the positive button.
                    listItems(items = msgList, waitForPositiveButton = false) { _, _, charSequence ->
                        ClipboardUtils.copyText(charSequence)
                        ToastUtils.showShort("复制成功")
                    }

                    positiveButton(
                        text = StringFormatUtils.formatColorCharSequence("JSON 复制全部", ResUtils.getColor(R.color.blue_link))
                    ) {
                        // Copies the whole bean as serialized by Gson, not the colored sections
                        // shown above.
                        ClipboardUtils.copyText(GsonUtils.toJson(itemData))
                        ToastUtils.showShort("复制成功")
                    }
                }
            }

        }
    }

    override fun startLoad() {
        // The coroutine starts on Dispatchers.Main, so the list append and notifyDataSetChanged
        // run on the UI thread. Because it runs in GlobalScope, it is not tied to the activity's
        // lifecycle.
        GlobalScope.launch(Dispatchers.Main) {
            networkLocalLogList += AppLocalDatabase.getInstance().networkLocalLogDao
                .queryAllNetworkLocalLog()
            networkLocalLogAdapter.notifyDataSetChanged()
        }
    }



    // Colors every match of the keyword pattern with the special color, the rest with the default one
    private fun formatRemindText(originalText : CharSequence, remindKeyword: String) : SpannableStringBuilder {
        val strFinalBuilder =  SpanUtils()

        val pattern = Pattern.compile(remindKeyword)
        var matcher = pattern.matcher(originalText)

        var text = originalText
        // After each match the text is cut at the match end and a new matcher is built on the
        // rest. For "abXcdX" with pattern "X", the pieces are "ab" in default color, "X" in
        // special, "cd" in default, "X" in special, and then an empty tail.
        while (matcher.find()) {
            val startIndex = matcher.start()
            val endIndex = matcher.end()

            strFinalBuilder.append(text.subSequence(0, startIndex)).setForegroundColor(colorDefault)
            strFinalBuilder.append(text.subSequence(startIndex, endIndex)).setForegroundColor(colorSpecial)

            text = text.subSequence(endIndex, text.length)
            matcher = pattern.matcher(text)
        }
        // Appends whatever follows the last match, or the whole text when nothing matched.
        strFinalBuilder.append(text).setForegroundColor(colorDefault)

        return strFinalBuilder.create()
    }

    class NetworkLocalLogAdapter(data: MutableList<NetworkLocalLogBean>) : BaseQuickAdapter<NetworkLocalLogBean, BaseViewHolder>(
        R.layout.debug_network_local_log_item_layout, data
    ) {
        /**
         * Each row shows the method and URL on one line and the formatted timestamp below it.
         */
        override fun convert(holder: BaseViewHolder, item: NetworkLocalLogBean) {
            holder.setText(R.id.tvDebugNetworkLocalLog, SpanUtils().appendLine("${item.requestMethod} URL: ${item.url}").append("Time: ${DateUtils.transferLongToDate("yyyy-MM-dd HH:mm:ss", item.timestamp)}").create())
            // A row turns red only when errorMsg is non-empty and is not the literal text "null";
            // otherwise it stays gray.
            holder.setTextColorRes(R.id.tvDebugNetworkLocalLog, if (item.errorMsg.isNotEmpty() && item.errorMsg != "null") R.color.red_remind else R.color.gray_6)
        }
    }
}
