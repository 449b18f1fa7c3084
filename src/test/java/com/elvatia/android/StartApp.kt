/*
 * Runs the app by hand. It sets the server from a system property and prints the login screen. It
 * can then fill in and submit credentials, wait for the screen to finish or show a toast, and
 * build and print whichever activity login started.
 */
package com.elvatia.android

import android.app.Activity
import com.elvatia.android.ui.login.LoginActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app in its host, Robolectric, and prints what each screen shows (README: "Run it").
 * -Dserver=<address> is stored as SettingsActivity stores it; -Duser/-Dpass then sign in on the login screen.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test fun start() {
        ApiClient.setServerUrl(requireNotNull(System.getProperty("server")) { "give -Dserver=http://127.0.0.1:PORT" })
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        show(login)
        val user = System.getProperty("user") ?: return
        login.findViewById<android.widget.EditText>(R.id.etUser).setText(user)
        login.findViewById<android.widget.EditText>(R.id.etPass).setText(System.getProperty("pass", ""))
        login.findViewById<android.view.View>(R.id.btnLogin).performClick()
        // runCatching swallows the timeout from waitFor, so a failed or slow login still prints
        // any toast that appeared.
        runCatching { TestSupport.waitFor { login.isFinishing || TestSupport.lastToast() != null } }
        TestSupport.lastToast()?.let { println("toast: $it") }
        val next = shadowOf(login).nextStartedActivity ?: return
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(next.component!!.className) as Class<Activity>
        val main = Robolectric.buildActivity(cls, next).setup().get()
        // A condition that never holds turns waitFor into a three-second pump of the main looper,
        // giving the new screen's requests time to land before printing; the timeout is swallowed.
        runCatching { TestSupport.waitFor(3000) { false } }
        show(main)
    }

    private fun show(a: Activity) = println("== ${a.javaClass.simpleName}\n" + TestSupport.texts(a).joinToString("\n"))
}
