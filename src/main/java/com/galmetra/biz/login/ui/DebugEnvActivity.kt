/*
 * Shows the backend the app points at now and the accounts kept by saveHistoryAccount, and lets a
 * tap switch to that account's backend. The list is read once, lazily, from shared preferences as
 * JSON. The tapped row's position indexes that same list, so the rows and the click handler see
 * one order. The picked account's corpCode, loginName and password go back to the caller as the
 * activity result. saveHistoryAccount, called from AutoLoginUtil, is the writer and keeps the list
 * newest first without repeats.
 */
package com.galmetra.biz.login.ui

import android.app.Activity
import android.content.Intent
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.galmetra.biz.login.R
import com.galmetra.biz.login.mvp.model.bean.AppEnv
import com.galmetra.lib.base.api.UrlConstant
import com.galmetra.lib.base.base.BaseActivity
import com.galmetra.lib.base.constant.AppEnvConstants
import com.galmetra.lib.base.utils.TbcSPUtils

/**
 * The environment screen (login name "ipconfig"): the current backend and the accounts that logged
 * in before. Picking one moves the app to its environment and returns its corpCode, loginName and
 * password.
 */
class DebugEnvActivity : BaseActivity() {

    /**
     * Loaded on first use in initView. Saves made after that are not seen by this instance.
     */
    private val accounts by lazy { loadHistoryAccounts() }

    override fun layoutId() = R.layout.biz_login_debug_env_activity

    override fun initView() {
        setActTitle(getString(R.string.biz_login_debug_env_title))
        setLeftViewShowAndListener()
        findViewById<TextView>(R.id.tvDebugEnvHost).text = currentEnv().run { "$name: $host" }
        findViewById<ListView>(R.id.lvDebugEnvAccounts).apply {
            // Each row reads "corpCode / loginName (host)", in stored order, which is newest
            // first.
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, accounts.map { "${it.corpCode} / ${it.loginName} (${it.appEnv.host})" })
            setOnItemClickListener { _, _, position, _ -> pick(accounts[position]) }
        }
    }

    private fun pick(account: AppEnv.DebugHistoryAccount) {
        // An account saved with an empty host leaves the current environment as it is. Otherwise
        // host, key and secret are all switched, and the base URL is rebuilt from host_header and
        // the new host.
        account.appEnv.takeIf { it.host.isNotEmpty() }?.let {
            AppEnvConstants.host = it.host
            AppEnvConstants.appKey = it.appKey
            AppEnvConstants.appSecret = it.appSecret
            UrlConstant.BASE_URL = AppEnvConstants.host_header + AppEnvConstants.host
        }
        // The credentials are returned even when the environment was not changed.
        setResult(
            Activity.RESULT_OK,
            Intent().putExtra("corpCode", account.corpCode).putExtra("loginName", account.loginName).putExtra("password", account.password)
        )
        finish()
    }

    companion object {
        private const val KEY_ACCOUNTS = "debug_history_account"

        private fun currentEnv() = AppEnv("current", AppEnvConstants.host, AppEnvConstants.appKey, AppEnvConstants.appSecret)

        /**
         * A missing or empty value gives an empty list without parsing.
         */
        private fun loadHistoryAccounts(): List<AppEnv.DebugHistoryAccount> =
            TbcSPUtils.getSP().getString(KEY_ACCOUNTS).takeIf { it.isNotEmpty() }
                ?.let { GsonUtils.fromJson<List<AppEnv.DebugHistoryAccount>>(it, GsonUtils.getListType(AppEnv.DebugHistoryAccount::class.java)) }
                ?: emptyList()

        /**
         * Keeps an account that logged in, with the environment it logged in to, first in the list.
         */
        fun saveHistoryAccount(corpCode: String, loginName: String, password: String) {
            val account = AppEnv.DebugHistoryAccount(corpCode, loginName, password, currentEnv())
            // An older entry with the same corpCode, loginName and host is dropped, so logging in
            // again to the same place moves it to the top instead of adding a copy. The same
            // account on another host stays a separate entry.
            val others = loadHistoryAccounts().filterNot { it.corpCode == corpCode && it.loginName == loginName && it.appEnv.host == account.appEnv.host }
            TbcSPUtils.getSP().put(KEY_ACCOUNTS, GsonUtils.toJson(listOf(account) + others))
        }
    }
}
