package com.galmetra.lib.base.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog

/**
 * The anti-cheat countdown of an online course: after [INTERVAL_SECONDS] of study (counted only
 * while not paused) the learner is asked to confirm being there, and has [ANSWER_SECONDS] to do it.
 * onRemind is told first and decides whether to ask; a confirmation calls onContinue and starts
 * the next interval, no answer in time calls onTimeout.
 */
class PreventCheatIntervalUtil private constructor() {

    private val handler = Handler(Looper.getMainLooper())
    private var remaining = INTERVAL_SECONDS
    private var answerRemaining = ANSWER_SECONDS
    private var running = false
    private var started = false
    private var dialog: AlertDialog? = null
    private var context: Context? = null
    private var onRemind: () -> Boolean = { true }
    private var onContinue: () -> Unit = {}
    private var onTimeout: () -> Unit = {}

    private val intervalTick: Runnable = Runnable {
        running = false
        if (--remaining > 0) {
            resume()
        } else if (onRemind()) {
            ask()
        } else {
            remaining = INTERVAL_SECONDS
            resume()
        }
    }

    private val answerTick: Runnable = object : Runnable {
        override fun run() {
            if (--answerRemaining > 0) {
                dialog?.setMessage(message())
                handler.postDelayed(this, 1000)
            } else {
                dialog?.dismiss()
                dialog = null
                onTimeout()
            }
        }
    }

    fun startPreventCheatCountdown(
        context: Context,
        onRemind: () -> Boolean,
        onContinue: () -> Unit,
        onTimeout: () -> Unit
    ) {
        this.context = context
        this.onRemind = onRemind
        this.onContinue = onContinue
        this.onTimeout = onTimeout
        remaining = INTERVAL_SECONDS
        started = true
        pause()
        resume()
    }

    /**
     * Stops the interval count; a question already asked keeps its own countdown.
     */
    fun pause() {
        running = false
        handler.removeCallbacks(intervalTick)
    }

    fun resume() {
        if (!started || running || dialog != null) return
        running = true
        handler.postDelayed(intervalTick, 1000)
    }

    fun destroy() {
        pause()
        handler.removeCallbacks(answerTick)
        dialog?.dismiss()
        dialog = null
        context = null
        util = null
    }

    private fun ask() {
        answerRemaining = ANSWER_SECONDS
        dialog = AlertDialog.Builder(context ?: return)
            .setTitle("学习确认")
            .setMessage(message())
            .setCancelable(false)
            .setPositiveButton("继续学习") { _, _ ->
                handler.removeCallbacks(answerTick)
                dialog = null
                remaining = INTERVAL_SECONDS
                onContinue()
            }
            .show()
        handler.postDelayed(answerTick, 1000)
    }

    private fun message() = "请在${answerRemaining}秒内确认您仍在学习，否则将结束本次学习"

    companion object {
        const val INTERVAL_SECONDS = 10 * 60
        const val ANSWER_SECONDS = 60

        private var util: PreventCheatIntervalUtil? = null

        fun getUtil(): PreventCheatIntervalUtil = util ?: PreventCheatIntervalUtil().also { util = it }
    }
}
