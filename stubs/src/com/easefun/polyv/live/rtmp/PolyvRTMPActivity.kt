/*
 * Stand-in for the Polyv RTMP streaming screen (its SDK is not served): a plain screen that shows
 * the channel it was opened for; nothing is streamed.
 */
package com.easefun.polyv.live.rtmp

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

class PolyvRTMPActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = "推流 ${intent.getStringExtra("channelId")}" })
    }
}
