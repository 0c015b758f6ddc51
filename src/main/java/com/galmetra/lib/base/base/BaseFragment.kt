/*
 * Runs a fixed startup order from onViewCreated and feeds one onVisible hook from two sources.
 * onResume calls it when the fragment is not hidden, and onHiddenChanged calls it when the
 * fragment becomes shown. mContext is set in onAttach, so it is usable from then until the
 * fragment leaves.
 */
package com.galmetra.lib.base.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Inflates layoutId, runs initImmersionBar, initData, initView and startLoad once the view
 * exists, and calls onVisible each time the page is shown again (resumed or unhidden).
 */
abstract class BaseFragment : Fragment() {

    lateinit var mContext: Context

    /**
     * Null whenever the fragment is not attached to an activity.
     */
    val lifecycleActivity: Activity?
        get() = activity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initImmersionBar()
        initData()
        initView()
        startLoad()
    }

    override fun onResume() {
        super.onResume()
        // The hidden check keeps a fragment hidden by a transaction from reporting itself visible
        // on resume.
        if (!isHidden) onVisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) onVisible()
    }

    abstract fun layoutId(): Int

    open fun initImmersionBar() {}

    open fun initData() {}

    abstract fun initView()

    open fun startLoad() {}

    open fun onVisible() {}
}
