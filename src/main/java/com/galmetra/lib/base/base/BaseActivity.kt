package com.galmetra.lib.base.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.galmetra.lib.base.R

/**
 * Puts the screen's layout under a title bar that stays hidden until a title or one of its buttons
 * is set, then runs initImmersionBar, initData, initView and startLoad in that order.
 */
abstract class BaseActivity : AppCompatActivity() {

    lateinit var mContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        setContentView(R.layout.lib_base_activity)
        layoutInflater.inflate(layoutId(), findViewById<FrameLayout>(R.id.flBaseContent), true)
        initImmersionBar()
        initData()
        initView()
        startLoad()
    }

    abstract fun layoutId(): Int

    open fun initImmersionBar() {
        ImmersionBar.with(this).titleBar(R.id.llBaseTitleBar).statusBarDarkFont(true).init()
    }

    open fun initData() {}

    abstract fun initView()

    open fun startLoad() {}

    fun setActTitle(title: CharSequence?) {
        showTitleBar()
        findViewById<TextView>(R.id.tvBaseTitle).text = title
    }

    /**
     * Shows the back arrow; a tap goes back as the back key does.
     */
    fun setLeftViewShowAndListener() {
        showTitleBar()
        findViewById<View>(R.id.ivBaseTitleBack).apply {
            visibility = View.VISIBLE
            setOnClickListener { onBackPressedSupport() }
        }
    }

    fun setRightTextShowAndListener(text: CharSequence, listener: View.OnClickListener) {
        showTitleBar()
        findViewById<TextView>(R.id.tvBaseTitleRight).apply {
            visibility = View.VISIBLE
            this.text = text
            setOnClickListener(listener)
        }
    }

    private fun showTitleBar() {
        findViewById<View>(R.id.llBaseTitleBar).visibility = View.VISIBLE
    }

    fun showToast(msg: String?) {
        ToastUtils.showShort(msg)
    }

    fun showToast(@StringRes resId: Int) {
        ToastUtils.showShort(resId)
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        onBackPressedSupport()
    }

    /**
     * What the back key does; screens override it to go back inside themselves first.
     */
    @Suppress("DEPRECATION")
    open fun onBackPressedSupport() {
        super.onBackPressed()
    }
}
