/*
 * Extends the shared web activity screen with two image buttons that switch the bridge web view
 * between two pages under the learnClock path of the web base URL.
 */
package com.galmetra.biz.web.ui

import android.view.View
import android.widget.ImageView

import com.galmetra.biz.web.R
import com.galmetra.lib.base.api.UrlConstant
import com.galmetra.lib.jsbridge.BridgeWebView

class LearnClockWebActivity : TbcWebActivity() {


    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.load_clock_img).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.load_project_img).visibility = View.VISIBLE

        // Each click loads a fixed hash-routed page into the same web view rather than opening a
        // new screen.
        findViewById<ImageView>(R.id.load_clock_img).setOnClickListener {
            findViewById<BridgeWebView>(R.id.bridgeWebView).loadUrl("${UrlConstant.WEB_BASE_URL}/learnClock/#/projectList/index.html")
        }
        findViewById<ImageView>(R.id.load_project_img).setOnClickListener {
            findViewById<BridgeWebView>(R.id.bridgeWebView).loadUrl("${UrlConstant.WEB_BASE_URL}/learnClock/#/totalClock/index.html")
        }
    }
}
