/*
 * Stand-in for the CC component bus (com.billy.cc.core.component), which no registry serves.
 * A component answers the calls made to its name.
 */
package com.billy.cc.core.component

interface IComponent {
    fun getName(): String

    /**
     * Returns true when the result is sent later through CC.sendCCResult.
     */
    fun onCall(cc: CC): Boolean
}
