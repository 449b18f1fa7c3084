/*
 * Drives the account screens end to end against the local test server. Each test starts signed out
 * and works LoginActivity, RegisterActivity, SettingsActivity or MainActivity through their views.
 * It then checks the activity they started, the toasts they showed and the state of
 * SessionManager. The last test calls Api directly to show that a guest session is recognised by
 * Api.me.
 */
package com.elvatia.android.account

import android.view.View
import android.widget.EditText
import com.elvatia.android.Api
import com.elvatia.android.ApiClient
import com.elvatia.android.ApiException
import com.elvatia.android.R
import com.elvatia.android.SessionManager
import com.elvatia.android.TestSupport
import com.elvatia.android.TestSupport.lastToast
import com.elvatia.android.TestSupport.waitFor
import com.elvatia.android.tap
import com.elvatia.android.type
import com.elvatia.android.ui.login.LoginActivity
import com.elvatia.android.ui.main.MainActivity
import com.elvatia.android.ui.register.RegisterActivity
import com.elvatia.android.ui.settings.SettingsActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The login, register and settings screens, log out from Me, and Api.guest, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    @Before fun setUp() = TestSupport.useStub()
    /**
     * Signing out after each test as well as before keeps a session from leaking into later tests.
     */
    @After fun tearDown() = SessionManager.logout()

    private fun login() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    @Test fun signInGoesToMainWithTheServersUser() {
        val a = login()
        // The spaces around the user name check that the screen trims input before sending it.
        a.type(R.id.etUser, " alice "); a.type(R.id.etPass, "alice123")
        a.tap(R.id.btnLogin)
        waitFor { a.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
        val u = SessionManager.currentUser
        assertEquals(listOf(2, "alice", "Alice", 5), listOf(u.id, u.username, u.nickname, u.level))
        assertTrue(SessionManager.isLoggedIn)
    }

    @Test fun signInRefusesEmptyFieldsAndShowsServerErrors() {
        val a = login()
        // A password made only of spaces trims to empty, so the required-field toast appears and
        // no request starts.
        a.type(R.id.etUser, "demo"); a.type(R.id.etPass, "  ")
        a.tap(R.id.btnLogin)
        // refused at once: no request started (the button is disabled while one runs)
        assertEquals("账号和密码必填", lastToast())
        assertTrue(a.findViewById<View>(R.id.btnLogin).isEnabled)
        a.type(R.id.etPass, "wrong")
        a.tap(R.id.btnLogin)
        // Waiting for the exact server message shows that an ApiException's message reaches the
        // toast unchanged.
        waitFor { lastToast() == "密码错误" }
        assertFalse(a.isFinishing)
        assertNull(shadowOf(a).nextStartedActivity)
        assertFalse(SessionManager.isLoggedIn)
    }

    @Test fun registerSignsInAndGoesOnToMain() {
        val login = login()
        login.tap(R.id.tvRegister)
        val reg = Robolectric.buildActivity(RegisterActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        reg.tap(R.id.btnRegister)
        assertEquals("账号和密码必填", lastToast())
        reg.type(R.id.etUser, "alice"); reg.type(R.id.etPass, "pw")
        reg.tap(R.id.btnRegister)
        waitFor { lastToast() == "用户名已存在" }
        // A name built from the clock keeps reruns against the same server from hitting the
        // taken-name error.
        val name = "u" + System.nanoTime() % 1_000_000
        reg.type(R.id.etUser, name); reg.type(R.id.etNick, "新人"); reg.type(R.id.etPass, "pw1")
        reg.tap(R.id.btnRegister)
        waitFor { reg.isFinishing }
        val u = SessionManager.currentUser
        assertEquals(listOf(name, "新人"), listOf(u.username, u.nickname))
        // Register hands off to LoginActivity, which finds the stored session and forwards to
        // main.
        val back = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(reg).nextStartedActivity).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(back).nextStartedActivity.component?.className)
    }

    @Test fun serverAddressFromLoginScreenIsUsedByLaterCalls() {
        val good = ApiClient.serverUrl
        // Setting an unusable address first proves that the settings screen shows the current
        // address and that saving replaces it.
        ApiClient.setServerUrl("http://127.0.0.1:1")
        val login = login()
        login.tap(R.id.btnSettings)
        val s = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        assertEquals("http://127.0.0.1:1", s.findViewById<EditText>(R.id.etServer).text.toString())
        // The added spaces and trailing slash check that the screen strips both before storing the
        // address.
        s.type(R.id.etServer, " $good/ ")
        s.tap(R.id.btnSave)
        assertTrue(s.isFinishing)
        assertEquals(good, ApiClient.serverUrl)
        login.type(R.id.etUser, "demo"); login.type(R.id.etPass, "demo123")
        login.tap(R.id.btnLogin)
        waitFor { login.isFinishing }
        // stored: a new start reads the same address
        ApiClient.init(RuntimeEnvironment.getApplication())
        assertEquals(good, ApiClient.serverUrl)
    }

    @Test fun logOutClearsUserAndCookies() {
        TestSupport.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.tap(R.id.btnLogout)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        assertTrue(main.isFinishing)
        assertFalse(SessionManager.isLoggedIn)
        // A 401 from Api.me shows that logging out cleared the cookies and not only the stored
        // user.
        assertEquals(401, assertThrows(ApiException::class.java) { runBlocking { Api.me() } }.code)
    }

    @Test fun guestIsASessionTheServerKnows() = runBlocking {
        Api.guest()
        val u = Api.me()
        assertTrue(u.id > 0)
        assertEquals("guest", u.role)
    }
}
