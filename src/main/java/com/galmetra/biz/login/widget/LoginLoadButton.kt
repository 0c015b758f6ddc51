package com.galmetra.biz.login.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.galmetra.biz.login.R

/**
 * The login button: a tap turns it into a "logging in" state that ignores taps until reset().
 */
class LoginLoadButton(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private val normalText: CharSequence = text

    fun setEnable(enable: Boolean) {
        isEnabled = enable
    }

    fun setListenner(listener: () -> Unit) {
        setOnClickListener {
            isEnabled = false
            setText(R.string.biz_login_logging_in)
            listener()
        }
    }

    fun reset() {
        isEnabled = true
        text = normalText
    }
}
