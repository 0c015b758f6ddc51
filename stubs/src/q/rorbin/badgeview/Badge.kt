/*
 * Stand-in for QBadgeView's Badge interface (not served by a registry): only the members the app
 * calls.
 */
package q.rorbin.badgeview

import android.view.View

/**
 * A badge over a target view: a number, a dot (-1) or nothing (0).
 */
interface Badge {
    fun setBadgeNumber(badgeNumber: Int): Badge
    fun getBadgeNumber(): Int
    fun setBadgeTextSize(size: Float, isSpValue: Boolean): Badge
    fun setGravityOffset(offset: Float, isDpValue: Boolean): Badge
    fun bindTarget(targetView: View?): Badge
}
