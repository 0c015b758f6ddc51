/*
 * Shows an online video course in the bridge web view, with a full-screen toggle and an anti-cheat
 * countdown tied to the lifecycle. initView sets up the toggle and starts the countdown, onPause
 * and onResume pause and resume it, and onDestroy destroys it. Back navigation first walks the web
 * history, then asks the page to save its record and sets result code 511 before closing.
 */
package com.galmetra.biz.web.ui

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.galmetra.biz.web.R
import com.galmetra.lib.base.bean.EventFinishCourseAct
import com.galmetra.lib.base.utils.PreventCheatIntervalUtil
import com.galmetra.lib.base.utils.ResUtils
import com.galmetra.lib.base.utils.X5WebVideoUtils
import com.galmetra.lib.jsbridge.BridgeWebView
import com.galmetra.lib.jsbridge.CallBackFunction

import org.greenrobot.eventbus.EventBus

class OnlineVideoCourseWebActivity : TbcWebActivity() {

    companion object {
        /**
         * Result code passed to setResult when back is pressed with no web history left.
         */
        const val ONLINE_ALI_COURSE_RESULT_CODE: Int = 511
    }

    override fun initView() {
        super.initView()

        X5WebVideoUtils.removeDownloadAndShare(window.decorView)

        val tvTbcWebRight = findViewById<TextView>(R.id.tvTbcWebRight)
        tvTbcWebRight.visibility = View.VISIBLE
        tvTbcWebRight.text =  ResUtils.getString(R.string.full_screen)
        tvTbcWebRight.setOnClickListener {
            // Only an explicit portrait request counts as windowed; any other requested
            // orientation, such as landscape or unspecified, takes the else branch and switches to
            // portrait.
            if(requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                ImmersionBar.with(this).apply {
                    reset()
                    init()
                }
                tvTbcWebRight.text =  ResUtils.getString(R.string.exit_full_screen)
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

            } else {
                initImmersionBar()
                tvTbcWebRight.text =  ResUtils.getString(R.string.full_screen)
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }


        // 开启防作弊。防作弊倒计时
        PreventCheatIntervalUtil.getUtil().startPreventCheatCountdown(
                mContext,
                {
                    PreventCheatIntervalUtil.getUtil().pause()
                    true
                },
                {
                    PreventCheatIntervalUtil.getUtil().resume()
                },
                {
                    // Posts the finish event before closing, so subscribers receive it while this
                    // screen is still finishing.
                    EventBus.getDefault().post(EventFinishCourseAct())
                    finish()
                }
        )
    }

    override fun onBackPressedSupport() {
        if(findViewById<BridgeWebView>(R.id.bridgeWebView).canGoBack()){
            findViewById<BridgeWebView>(R.id.bridgeWebView).goBack()
        }
        else{
            // The page's save handler is called with an empty callback, so its reply is ignored
            // and the activity closes without waiting for it.
            findViewById<BridgeWebView>(R.id.bridgeWebView).callHandler("saveRecordWhileClose",null,object : CallBackFunction<Boolean>{
                override fun onCallBack(data: Boolean?) {
                }

            })
            setResult(ONLINE_ALI_COURSE_RESULT_CODE)
            super.onBackPressedSupport()
        }
    }

    override fun onResume() {
        super.onResume()
        PreventCheatIntervalUtil.getUtil().resume()
    }

    override fun onPause() {
        super.onPause()
        PreventCheatIntervalUtil.getUtil().pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        PreventCheatIntervalUtil.getUtil().destroy()
    }

}
