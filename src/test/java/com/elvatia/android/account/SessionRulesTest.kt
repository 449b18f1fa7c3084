package com.elvatia.android.account

import com.elvatia.android.Api
import com.elvatia.android.ApiClient
import com.elvatia.android.ApiException
import com.elvatia.android.SessionManager
import com.elvatia.android.TestSupport
import com.elvatia.android.data.model.User
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules the account jobs rest on: the stored user, ApiClient's errors, the persistent cookie jar. */
@RunWith(RobolectricTestRunner::class)
class SessionRulesTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() = TestSupport.useStub()
    @After fun tearDown() = SessionManager.logout()

    private fun apiError(call: suspend () -> Unit) =
        assertThrows(ApiException::class.java) { runBlocking { call() } }.let { it.code to it.message }

    @Test fun storedUserSurvivesARestartAndDecidesIsLoggedIn() {
        SessionManager.setUser(User(7, "x", "X", "a.png", 5, 6, 2, 1, "user", "hi", petUrl = "p.png"))
        SessionManager.init(app)
        // the ten stored fields come back; pet_url is not stored
        assertEquals(User(7, "x", "X", "a.png", 5, 6, 2, 1, "user", "hi"), SessionManager.currentUser)
        assertTrue(SessionManager.isLoggedIn)
        SessionManager.setUser(User(username = "x"))
        assertFalse(SessionManager.isLoggedIn)
    }

    @Test fun apiClientErrors() {
        // a JSON reply with a non-zero code: its code and message
        assertEquals(401 to "未登录或登录已失效", apiError { Api.me() })
        // a reply that is not JSON: the HTTP status and the start of the body
        ApiClient.setServerUrl(ApiClient.serverUrl + "/nothing")
        assertEquals(404 to "服务器返回异常：not found", apiError { Api.me() })
    }

    @Test fun cookiesPersistAcrossANewInit() {
        TestSupport.signIn("alice", "alice123")
        ApiClient.init(app)
        assertEquals("alice", runBlocking { Api.me() }.username)
    }
}
