package com.galmetra.android.defaults.me.ui

/**
 * The words that the log dialog colours in the request and response bodies: the reply envelope's
 * result fields and the words of a failure. Each is read as a regular expression.
 */
internal fun createRemindKeywordList(): ArrayList<String> =
    arrayListOf("\"code\"", "\"message\"", "\"verifyCode\"", "error", "exception", "Exception")
