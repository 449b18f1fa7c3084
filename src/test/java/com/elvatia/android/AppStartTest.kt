/*
 * Checks the start decision in LoginActivity under Robolectric. When signed out, the screen stays
 * open and shows text. With a stored user it starts MainActivity and finishes, and main shows four
 * bottom tabs in a fixed order.
 */
package com.elvatia.android

import android.content.Intent
import com.elvatia.android.data.model.User
import com.elvatia.android.ui.login.LoginActivity
import com.elvatia.android.ui.main.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * Signs out and points the client at the local test server before each test, so the first test
     * starts at the login form.
     */
    @Before fun setUp() = TestSupport.useStub()

    @Test fun startsAtLogin() {
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertTrue(a.application is ElvatiaApp)
        assertTrue(!a.isFinishing && shadowOf(a).nextStartedActivity == null)
        assertTrue(TestSupport.texts(a).isNotEmpty())
    }

    @Test fun storedUserGoesToMainWithFourTabs() {
        SessionManager.setUser(User(id = 1, username = "demo"))
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(a.isFinishing)
        // Building main from a copy of the captured intent runs the very screen that LoginActivity
        // launched.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(next)).setup().get()
        val nav = main.findViewById<BottomNavigationView>(R.id.bottomNav)
        assertEquals(listOf(R.id.nav_home, R.id.nav_msg, R.id.nav_wallet, R.id.nav_me),
            (0 until nav.menu.size()).map { nav.menu.getItem(it).itemId })
    }
}
