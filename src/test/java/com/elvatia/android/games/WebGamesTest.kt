/*
 * Robolectric tests cover the WebView game host and two native games. GameWebActivity fetches the
 * page for game_path from the server's host, puts a script shim into it, loads it with a base URL,
 * and answers JSON api messages posted through the __HN_HOST__ JavaScript interface by evaluating
 * window.__hnEmit with the reply. Other tests cover a missing path, an unreachable page, where
 * injectShim places its script, hiring miners and the dig loop in WaBao, and offerings, draws and
 * prizes in ShangXiang.
 */
package com.elvatia.android.games

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.elvatia.android.Api
import com.elvatia.android.ApiClient
import com.elvatia.android.R
import com.elvatia.android.TestSupport
import com.elvatia.android.open
import com.elvatia.android.tap
import com.elvatia.android.toastOf
import com.elvatia.android.ui.shangxiang.ShangXiangActivity
import com.elvatia.android.ui.wabao.WaBaoActivity
import com.elvatia.android.ui.webgame.GameWebActivity
import com.elvatia.stub.StubServer
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WebGamesTest {
    @Before fun setUp() { TestSupport.useStub(); TestSupport.signIn() }

    @Test fun pageIsFetchedWithShimAndItsApiMessagesAreAnswered() {
        val page = StubServer.start(80) // the server's host serves the game pages on port 80
        // The page server is stopped in finally, so port 80 is freed even if the wait fails.
        val a = try {
            open(GameWebActivity::class.java, Intent().putExtra("game_path", "wabao").putExtra("game_title", "挖宝")).also {
                TestSupport.waitFor { shadowOf(it.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL != null }
            }
        } finally { page.stop() }
        val web = shadowOf(a.findViewById<WebView>(R.id.webView))
        val doc = web.lastLoadDataWithBaseURL
        // The base URL is the server's host without a port, followed by
        // /publish/Assets/<game_path>/index.html.
        assertEquals("http://127.0.0.1/publish/Assets/wabao/index.html", doc.baseUrl)
        // The shim script must sit right after the <head> tag, ahead of the first meta, and must
        // name window.__HN_HOST__.onMessage.
        assertTrue(doc.data.contains(Regex("<head><script>.*window.__HN_HOST__.onMessage.*</script><meta", RegexOption.DOT_MATCHES_ALL)))
        assertEquals("挖宝", a.findViewById<TextView>(R.id.tvTitle).text)
        val host = web.getJavascriptInterface("__HN_HOST__")
        // onMessage is called by reflection, the way the page's JavaScript would call it.
        val post = host.javaClass.getDeclaredMethod("onMessage", String::class.java).apply { isAccessible = true }
        // reply posts an api command with an id, waits for the evaluated script that carries that
        // id, and strips the __hnEmit call; its argument is a JSON string literal, so JSONTokener
        // first yields a String and JSONObject then parses that.
        fun reply(id: Int, act: String, body: String = "{}"): JSONObject {
            post.invoke(host, """{"cmd":"api","act":"$act","body":$body,"id":$id}""")
            // Inside the string literal the quotes are escaped, so the id shows up as \"id\":71,
            // for example.
            TestSupport.waitFor { web.lastEvaluatedJavascript?.contains("\\\"id\\\":$id,") == true }
            return JSONObject(JSONTokener(web.lastEvaluatedJavascript.removePrefix("window.__hnEmit(").removeSuffix(")")).nextValue() as String)
        }
        val hired = reply(71, "wabao.hire", """{"lv":2}""")
        // Hiring at lv 2 is expected to leave at least two miners.
        assertTrue(hired.getBoolean("ok") && hired.getJSONObject("data").getJSONObject("me").getInt("miners") >= 2)
        val bad = reply(72, "wabao.dig")
        // An act the host does not support is answered with ok false and a message that names the
        // act.
        assertEquals(listOf(false, "不支持的接口: wabao.dig"), listOf(bad["ok"], bad["msg"]))
        // The plain string close, not JSON, makes the activity finish.
        post.invoke(host, "close")
        TestSupport.waitFor { a.isFinishing }
    }

    @Test fun noPathClosesAndUnreachablePageShowsTheTip() {
        val a = open(GameWebActivity::class.java)
        // With no game_path, the activity finishes at once and shows a toast.
        assertTrue(a.isFinishing && TestSupport.lastToast() == "未指定游戏")
        // There is a path but nothing serves port 80, so the load fails.
        val b = open(GameWebActivity::class.java, Intent().putExtra("game_path", "shangxiang"))
        val tip = b.findViewById<TextView>(R.id.tvTip)
        TestSupport.waitFor { tip.visibility == View.VISIBLE }
        assertTrue(tip.text.startsWith("动画页加载失败："))
        // The title falls back to the path when no game_title is given.
        assertEquals("shangxiang", b.findViewById<TextView>(R.id.tvTitle).text)
        // with the server on https the page is asked for over https too
        ApiClient.setServerUrl("https://127.0.0.1:1")
        val c = open(GameWebActivity::class.java, Intent().putExtra("game_path", "x")).findViewById<TextView>(R.id.tvTip)
        TestSupport.waitFor { c.visibility == View.VISIBLE }
        // The port 1 is dropped and the scheme is kept: the page URL uses only the server's host.
        assertTrue(c.text.endsWith("（确认服务器 https://127.0.0.1/publish/Assets/x/index.html 可访问）"))
    }

    @Test fun shimGoesAfterHeadOrInFront() {
        val a = open(GameWebActivity::class.java, Intent().putExtra("game_path", "x"))
        // injectShim is private, so it is reached by reflection and fed HTML directly.
        val inject = GameWebActivity::class.java.getDeclaredMethod("injectShim", String::class.java).apply { isAccessible = true }
        val withHead = inject.invoke(a, "<html><HEAD lang=x><Head><title>t</title></HEAD></html>") as String
        // The match ignores case and attributes and uses only the first head tag, so the script
        // goes after <HEAD lang=x> and ahead of the second <Head>.
        assertTrue(withHead.startsWith("<html><HEAD lang=x><Head><script>") && withHead.endsWith("</script><title>t</title></HEAD></html>"))
        val noHead = inject.invoke(a, "<p>x</p>") as String
        // With no head tag at all, the script is put in front of the whole text.
        assertTrue(noHead.startsWith("<script>") && noHead.endsWith("</script><p>x</p>"))
    }

    @Test fun waBaoHiresAndMines() {
        val a = open(WaBaoActivity::class.java)
        // The activity must be declared in the manifest for the intent to resolve.
        assertNotNull(a.packageManager.resolveActivity(Intent(a, WaBaoActivity::class.java), 0))
        val stats = a.findViewById<TextView>(R.id.tvStats)
        // n reads the number that follows a label and its full-width colon in the stats text, or
        // gives -1 when the label is missing.
        fun n(k: String) = Regex("$k：(\\d+)").find(stats.text)?.groupValues?.get(1)?.toInt() ?: -1
        assertEquals("已雇佣矿工 Lv1", toastOf { a.tap(R.id.btnHire1) })
        val digs = n("挖掘次数")
        assertTrue(n("矿工数") >= 1)
        val toggle = a.findViewById<TextView>(R.id.btnToggle)
        repeat(3) { toggle.performClick() }   // start, stop, and start again within the 3 s wait: one loop digs
        assertEquals("停止挖矿", toggle.text)
        // Moving the main looper 3 s ahead lets the first dig of the loop run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        TestSupport.waitFor { n("挖掘次数") > digs }
        // Background work gets time to end and main-looper posts are flushed before the server
        // state is read directly.
        Thread.sleep(300); shadowOf(Looper.getMainLooper()).idle()
        // Exactly one dig reached the server, so stopping and restarting did not leave two loops
        // digging.
        assertEquals(digs + 1, runBlocking { Api.wabaoState() }.getJSONObject("me").getInt("digs"))
        // The loop keeps going, and tick waits for more digs and some ore.
        tick { n("挖掘次数") > digs + 2 && n("矿石") > 0 }
    }

    @Test fun shangXiangOffersEntersDrawsAndShowsPrizes() {
        val a = open(ShangXiangActivity::class.java)
        assertNotNull(a.packageManager.resolveActivity(Intent(a, ShangXiangActivity::class.java), 0))
        // Three tier-3 offerings in a row each give the same toast.
        repeat(3) { assertEquals("上香成功，功德 +", toastOf { a.tap(R.id.btnTier3) }) }
        // The stats show merit out of 300, the pool and the coins, one per line.
        assertTrue(a.findViewById<TextView>(R.id.tvStats).text.matches(Regex("功德：\\d+ / 300\n奖池：\\d+\n金币：\\d+")))
        assertEquals("已进殿", toastOf { a.tap(R.id.btnEnter) })
        assertEquals("抽奖获得 1 件奖品", toastOf { a.tap(R.id.btnDraw) })
        a.findViewById<View>(R.id.btnBag).performClick()
        // The bag button opens a dialog whose message holds one line per prize, each with a count.
        TestSupport.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val prizes = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text
        assertTrue(prizes.matches(Regex("(· (平安符|福袋|金元宝) x\\d+\n)+")))
        TestSupport.newUser()
        // After newUser, the same open activity acts as the new user, whose tier-1 offering fails
        // for lack of coins.
        assertEquals("上香失败：金币不足", toastOf { a.tap(R.id.btnTier1) })
    }
}
