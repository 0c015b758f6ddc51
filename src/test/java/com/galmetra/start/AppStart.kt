/*
 * Follows the launcher through every screen each screen starts and prints the one it ends on.
 * follow idles the main looper and, whenever the current screen has started another, builds that
 * screen with Robolectric and repeats, so the printed screen is the last in the chain. print dumps
 * the visible texts of the view tree depth first, followed by any toast. The login step waits up
 * to thirty seconds for either a started screen or a toast before following again.
 */
package com.galmetra.start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.galmetra.biz.login.R
import com.galmetra.biz.login.widget.LoginEditText
import com.galmetra.test.withBackendStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's start (README), not a test (its name keeps it out of the test run): starts the backend
 * stand-in, boots the app from its manifest, opens the launcher and prints the texts of the screen
 * it reaches. With -Dstart.login=name:password it then logs in on the form and prints the next
 * screen.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        withBackendStandIn {
            val app = RuntimeEnvironment.getApplication()
            // The launch intent's component names the launcher class that open loads and builds.
            var screen = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
            screen = follow(screen)
            print(screen)
            // limit = 2 keeps any colon that appears inside the password.
            System.getProperty("start.login")?.split(":", limit = 2)?.let { (name, password) ->
                screen.findViewById<LoginEditText>(R.id.leLoginName).editText.setText(name)
                screen.findViewById<LoginEditText>(R.id.leLoginPassword).editText.setText(password)
                screen.findViewById<View>(R.id.btnLogin).performClick()
                val from = screen
                // Stops once the login screen has started another screen or shows a toast while
                // still open.
                waitFor(30) { shadowOf(from).peekNextStartedActivity() != null || lastToastShown(from) }
                print(follow(screen))
            }
        }
    }

    private fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun follow(activity: Activity): Activity {
        shadowOf(Looper.getMainLooper()).idle()
        // Recurses through each newly started screen; nextStartedActivity removes the intent it
        // returns, so no intent is followed twice.
        return shadowOf(activity).nextStartedActivity?.let { follow(open(it)) } ?: activity
    }

    /**
     * A toast counts only while the screen has not finished.
     */
    private fun lastToastShown(activity: Activity) = activity.isFinishing.not() &&
        org.robolectric.shadows.ShadowToast.getLatestToast() != null

    private fun print(activity: Activity) {
        println("== ${activity.javaClass.simpleName}")
        texts(activity.window.decorView).forEach { println(it) }
        org.robolectric.shadows.ShadowToast.getLatestToast()?.view?.let { texts(it).forEach { t -> println("toast: $t") } }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        // An empty field prints its hint in brackets, or [] when it has no hint.
        view is EditText -> listOf(view.text.toString().ifEmpty { "[${view.hint ?: ""}]" })
        view is TextView -> listOfNotNull(view.text.toString().takeIf { it.isNotBlank() })
        // Groups contribute their children's texts in child order.
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOfNotNull(view.contentDescription?.toString())
    }

    private fun waitFor(seconds: Int, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        // Polls every 100 ms, idling the main looper each time, until done is true or the time
        // runs out; a timeout returns without an error.
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
    }
}
