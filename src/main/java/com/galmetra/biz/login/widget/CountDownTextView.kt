/*
 * Counts down on a CountDownTimer after startCountDown, rewriting the text on each tick, then
 * restoring the normal text and enabled state when the timer finishes. The settings are plain
 * fields read when the countdown starts or ticks, so set them before calling startCountDown.
 */
package com.galmetra.biz.login.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.concurrent.TimeUnit

/**
 * A text button that counts down after startCountDown: prefix + remaining + suffix each interval,
 * then its normal text again.
 */
class CountDownTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private var normalText: String = ""
    private var prefix = ""
    private var suffix = ""
    private var closeKeepCountDown = false
    private var countDownClickable = false
    private var showFormatTime = false
    private var intervalUnit = TimeUnit.SECONDS
    private var timer: CountDownTimer? = null

    fun setNormalText(text: String) {
        normalText = text
        // While a countdown runs, only the stored text changes; onFinish shows it.
        if (timer == null) this.text = text
    }

    fun setCountDownText(prefix: String, suffix: String) {
        this.prefix = prefix
        this.suffix = suffix
    }

    fun setCloseKeepCountDown(keep: Boolean) {
        closeKeepCountDown = keep
    }

    fun setCountDownClickable(clickable: Boolean) {
        countDownClickable = clickable
    }

    fun setShowFormatTime(show: Boolean) {
        showFormatTime = show
    }

    fun setIntervalUnit(unit: TimeUnit) {
        intervalUnit = unit
    }

    fun startCountDown(time: Long) {
        timer?.cancel()
        // The view is disabled during the countdown unless setCountDownClickable(true) was called.
        isEnabled = countDownClickable
        val interval = intervalUnit.toMillis(1)
        timer = object : CountDownTimer(intervalUnit.toMillis(time), interval) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up to whole units: with SECONDS, 4,200 ms left shows 5, and 4,000 ms left
                // shows 4.
                val left = (millisUntilFinished + interval - 1) / interval
                // With the format on, the count is split as minutes and seconds, so 125 left shows
                // 02:05.
                text = prefix + (if (showFormatTime) "%02d:%02d".format(left / 60, left % 60) else "$left") + suffix
            }

            override fun onFinish() {
                timer = null
                isEnabled = true
                text = normalText
            }
        }.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // By default a detached view cancels its timer. A cancelled CountDownTimer does not call
        // onFinish, so the text and enabled state stay as the last tick left them.
        if (!closeKeepCountDown) timer?.cancel()
    }
}
