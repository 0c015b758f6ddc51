/*
 * Stand-in for the CC component bus: lets a component ask to run an action on the main thread.
 */
package com.billy.cc.core.component

interface IMainThread {
    fun shouldActionRunOnMainThread(actionName: String?, cc: CC?): Boolean
}
