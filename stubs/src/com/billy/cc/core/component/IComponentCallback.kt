/*
 * Stand-in for the CC component bus: receives the result of an asynchronous call.
 */
package com.billy.cc.core.component

fun interface IComponentCallback {
    fun onResult(cc: CC, result: CCResult)
}
