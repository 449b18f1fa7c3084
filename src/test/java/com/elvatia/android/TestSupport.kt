package com.elvatia.android

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elvatia.stub.StubServer
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Test helpers: one backend stand-in per test JVM, and waiting for the app's coroutines. */
object TestSupport {
    val stub: StubServer by lazy { StubServer.start(0) }

    /**
     * Starts each test signed out (Robolectric keeps the app's objects between tests) and points the app at the
     * stand-in the way SettingsActivity stores an address.
     */
    fun useStub() { SessionManager.logout(); ApiClient.setServerUrl("http://127.0.0.1:${stub.port()}") }

    fun signIn(user: String = "demo", pass: String = "demo123") = runBlocking {
        Api.login(user, pass); SessionManager.refresh()
    }

    /** Registers and signs in a new account (password "pw"; no gold, no points, no ledger); returns its name. */
    fun newUser(): String = runBlocking {
        val n = "u${System.nanoTime() % 1_000_000_000}"
        Api.register(n, "pw", ""); SessionManager.refresh(); n
    }

    /** Runs [block] as another user (password "pw" for users from [newUser]), then signs demo back in. */
    fun <T> asUser(user: String, pass: String = "pw", block: suspend () -> T): T =
        runBlocking { Api.login(user, pass); block() }.also { signIn() }

    /** Runs the main looper until [cond] holds (requests run on IO threads, replies on main). */
    fun waitFor(ms: Long = 8000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** The texts of the visible TextViews (buttons and inputs too) under [v]. */
    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(a: Activity) = texts(a.window.decorView)
}

internal fun <A : Activity> open(c: Class<A>, i: Intent? = null): A = Robolectric.buildActivity(c, i).setup().get()
internal fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
internal fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
internal fun Activity.box(id: Int) = TestSupport.texts(findViewById<View>(id))
internal fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

/** The leaf views under [v]. */
internal fun leaves(v: View): List<View> = if (v is ViewGroup) (0 until v.childCount).flatMap { leaves(v.getChildAt(it)) } else listOf(v)

/** Clicks the [nth] view labelled [label] under [v]. */
internal fun tapLabel(v: View, label: String, nth: Int = 0) =
    leaves(v).filter { it is TextView && it.text == label }[nth].performClick()

/** A pull-down ends in the layout's refresh listener (its animation needs drawing, which the host skips). */
internal fun pullDown(swipe: SwipeRefreshLayout) =
    (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
        as SwipeRefreshLayout.OnRefreshListener).onRefresh()

/** Runs [act] and returns the toast it leads to. */
internal fun toastOf(act: () -> Unit): String {
    val n = ShadowToast.shownToastCount()
    act(); TestSupport.waitFor { ShadowToast.shownToastCount() > n }
    return TestSupport.lastToast()!!
}
