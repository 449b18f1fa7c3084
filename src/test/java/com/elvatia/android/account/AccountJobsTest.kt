package com.elvatia.android.account

import android.app.Activity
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

/** Jobs 2-5 (sign in, register, server address, log out) and Api.guest, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    @Before fun setUp() = TestSupport.useStub()
    @After fun tearDown() = SessionManager.logout()

    private fun login() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    private fun Activity.type(vararg idText: Pair<Int, String>) =
        idText.forEach { (id, t) -> findViewById<EditText>(id).setText(t) }

    private fun Activity.next() = shadowOf(this).nextStartedActivity

    @Test fun signInGoesToMainWithTheServersUser() {
        val a = login()
        a.type(R.id.etUser to " alice ", R.id.etPass to "alice123")
        a.tap(R.id.btnLogin)
        waitFor { a.isFinishing }
        assertEquals(MainActivity::class.java.name, a.next().component?.className)
        val u = SessionManager.currentUser
        assertEquals(listOf(2, "alice", "Alice", 5), listOf(u.id, u.username, u.nickname, u.level))
        assertTrue(SessionManager.isLoggedIn)
    }

    @Test fun signInRefusesEmptyFieldsAndShowsServerErrors() {
        val a = login()
        for ((user, pass) in listOf("demo" to "  ", "" to "demo123")) {
            a.type(R.id.etUser to user, R.id.etPass to pass)
            a.tap(R.id.btnLogin)
            // refused at once: no request started (the button is disabled while one runs)
            assertEquals("账号和密码必填", lastToast())
            assertTrue(a.findViewById<View>(R.id.btnLogin).isEnabled)
        }
        for ((user, msg) in listOf("demo" to "密码错误", "nobody" to "用户不存在")) {
            a.type(R.id.etUser to user, R.id.etPass to "wrong")
            a.tap(R.id.btnLogin)
            waitFor { lastToast() == msg }
        }
        assertFalse(a.isFinishing)
        assertNull(a.next())
        assertFalse(SessionManager.isLoggedIn)
    }

    @Test fun registerSignsInAndGoesOnToMain() {
        val login = login()
        login.tap(R.id.tvRegister)
        val reg = Robolectric.buildActivity(RegisterActivity::class.java, login.next()).setup().get()
        reg.tap(R.id.btnRegister)
        assertEquals("账号和密码必填", lastToast())
        reg.type(R.id.etUser to "alice", R.id.etPass to "pw")
        reg.tap(R.id.btnRegister)
        waitFor { lastToast() == "用户名已存在" }
        val name = "u" + System.nanoTime() % 1_000_000
        reg.type(R.id.etUser to name, R.id.etNick to "新人", R.id.etPass to "pw1")
        reg.tap(R.id.btnRegister)
        waitFor { reg.isFinishing }
        val u = SessionManager.currentUser
        assertEquals(listOf(name, "新人"), listOf(u.username, u.nickname))
        val back = Robolectric.buildActivity(LoginActivity::class.java, reg.next()).setup().get()
        assertEquals(MainActivity::class.java.name, back.next().component?.className)
    }

    @Test fun serverAddressFromLoginScreenIsUsedByLaterCalls() {
        val good = ApiClient.serverUrl
        ApiClient.setServerUrl("http://127.0.0.1:1")
        val login = login()
        login.tap(R.id.btnSettings)
        val s = Robolectric.buildActivity(SettingsActivity::class.java, login.next()).setup().get()
        assertEquals("http://127.0.0.1:1", s.findViewById<EditText>(R.id.etServer).text.toString())
        s.type(R.id.etServer to " $good/ ")
        s.tap(R.id.btnSave)
        assertTrue(s.isFinishing)
        assertEquals(good, ApiClient.serverUrl)
        login.type(R.id.etUser to "demo", R.id.etPass to "demo123")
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
        val intent = main.next()
        assertEquals(LoginActivity::class.java.name, intent.component?.className)
        assertTrue(main.isFinishing)
        assertFalse(SessionManager.isLoggedIn)
        assertEquals(401, assertThrows(ApiException::class.java) { runBlocking { Api.me() } }.code)
        // the next start shows the login screen
        SessionManager.init(RuntimeEnvironment.getApplication())
        val next = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        assertFalse(next.isFinishing)
        assertNull(next.next())
    }

    @Test fun guestIsASessionTheServerKnows() = runBlocking {
        Api.guest()
        val u = Api.me()
        assertTrue(u.id > 0)
        assertEquals("guest", u.role)
    }
}
