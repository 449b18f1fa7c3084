/*
 * Robolectric tests that drive MainActivity's bottom navigation and each of its four pages against
 * the stub backend. Every test signs in through TestSupport, builds the activity with main(),
 * clicks views, and polls with waitFor until the asynchronous loads reach the screen. Activities
 * launched by clicks are read back with opened(). The stub is chosen before each test and the
 * session is dropped after it, so each test starts from its own sign-in.
 */
package com.elvatia.android.main

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvatia.android.Api
import com.elvatia.android.R
import com.elvatia.android.SessionManager
import com.elvatia.android.TestSupport
import com.elvatia.android.TestSupport.texts
import com.elvatia.android.TestSupport.waitFor
import com.elvatia.android.pullDown
import com.elvatia.android.text
import com.elvatia.android.ui.agent.AgentOpenActivity
import com.elvatia.android.ui.games.GamesCenterActivity
import com.elvatia.android.ui.live.LiveRoomActivity
import com.elvatia.android.ui.main.HomeFragment
import com.elvatia.android.ui.main.MainActivity
import com.elvatia.android.ui.main.MeFragment
import com.elvatia.android.ui.main.MessageFragment
import com.elvatia.android.ui.main.WalletFragment
import com.elvatia.android.ui.noble.NobleActivity
import com.elvatia.android.ui.pet.PetActivity
import com.elvatia.android.ui.recharge.RechargeActivity
import com.elvatia.android.ui.settings.SettingsActivity
import com.elvatia.android.ui.spin.SpinActivity
import com.elvatia.android.ui.wallet.BillActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** MainActivity's tabs (home, messages, wallet, me) against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {
    @Before fun setUp() = TestSupport.useStub()
    /**
     * JUnit runs this after every test, including failed ones, so a signed-in user never carries
     * into the next test.
     */
    @After fun tearDown() = SessionManager.logout()

    /**
     * setup() takes the activity through create, start, resume and visible, and returns the
     * controller so a test can still call recreate, pause or destroy on it.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup()

    /**
     * Finds the item view by id inside bottomNav and clicks it as a tap would; the id must be one
     * of bottomNav's items, otherwise the lookup gives null and the click throws.
     */
    private fun Activity.tab(id: Int) = findViewById<View>(R.id.bottomNav).findViewById<View>(id).performClick()

    /**
     * Pops the next started intent, so each call consumes one launch and must follow its click in
     * order; it throws if nothing was started. room_id reads as 0 when the intent has no such
     * extra.
     */
    private fun Activity.opened(): Pair<String?, Int> =
        shadowOf(this).nextStartedActivity.let { it.component?.className to it.getIntExtra("room_id", 0) }

    @Test fun bottomNavSwitchesTabsAndMessagesOpens() {
        TestSupport.signIn()
        val m = main().recreate().get()   // as after a rotation: the restored pages are the ones switched
        // Each tab id is paired with the only fragment class that should then be visible; the
        // order ends on home, so the nav_msg click below is a real switch.
        for ((id, cls) in listOf(R.id.nav_msg to MessageFragment::class.java, R.id.nav_wallet to WalletFragment::class.java,
                R.id.nav_me to MeFragment::class.java, R.id.nav_home to HomeFragment::class.java)) {
            m.tab(id)
            // Comparing against a one-element list fails if a previous page is still visible
            // beside the new one.
            waitFor { m.supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass } == listOf(cls) }
        }
        m.tab(R.id.nav_msg)
        // The expected texts are the messages page's empty-state line followed by the four nav
        // labels.
        waitFor { texts(m) == listOf("暂无消息", "首页", "消息", "钱包", "我的") }
    }

    @Test fun leavingWhileTheListsLoadIsQuiet() {
        TestSupport.signIn()
        val crashes = mutableListOf<Throwable>()
        // Uncaught exceptions on the test thread are collected here instead of escaping, so a late
        // callback that crashes shows up as a failed assertion below.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            // the stand-in answers one call at a time: holding it keeps the first lists loading until the screen is gone
            synchronized(TestSupport.stub) { main().pause().stop().destroy() }
            // 25 rounds of a 20 ms sleep followed by a main-looper idle give the released server
            // about 500 ms to answer, and run any callbacks posted back after destroy.
            repeat(25) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        } finally { Thread.currentThread().uncaughtExceptionHandler = null }
        // Comparing with an empty list puts any recorded throwables into the failure message.
        assertEquals(listOf<Throwable>(), crashes)
    }

    /**
     * A 1200dp-tall screen lets the RecyclerView attach all three room rows; rows() reads only
     * attached children.
     */
    @Config(qualifiers = "h1200dp")
    @Test fun homeListsFiltersRefreshesAndOpensRooms() {
        TestSupport.signIn()
        val m = main().get()
        val rv = m.findViewById<RecyclerView>(R.id.rvRooms)
        val chips = m.findViewById<ViewGroup>(R.id.chipCats)
        val carousel = m.findViewById<RecyclerView>(R.id.rvCarousel)
        // One text list per attached row: index 0 is the room name and index 2 is the "在线 N" label
        // used below.
        fun rows() = (0 until rv.childCount).map { texts(rv.getChildAt(it)) }
        // The test waits for 3 rooms, 4 chips (all plus three categories) and 2 carousel items
        // before clicking anything.
        waitFor { rows().size == 3 && chips.childCount == 4 && carousel.adapter?.itemCount == 2 }
        assertEquals(listOf("全部", "热门", "音乐", "游戏"), texts(chips))
        // Chip 2 is "音乐" per the list above, which should leave only that category's room.
        chips.getChildAt(2).performClick()
        waitFor { rows().map { it[0] } == listOf("午夜电台") }
        // Chip 3 is "游戏"; its single room is the one clicked at the end, which opens room 103.
        chips.getChildAt(3).performClick()
        waitFor { rows().map { it[0] } == listOf("开黑车队") }
        // someone enters the room; pulling the list down shows the new online count
        val online = rows()[0][2]
        // In the stub, room.enter first removes the user from every other room, so the new guest
        // adds exactly one to room 103's count.
        runBlocking { Api.guest(); Api.enterRoom(103) }
        pullDown(m.findViewById(R.id.swipe))
        // Worked example: if the label read "在线 2" before, the refreshed row must read "在线 3".
        waitFor { rows().map { it[2] } == listOf("在线 " + (online.removePrefix("在线 ").toInt() + 1)) }
        rv.getChildAt(0).performClick()
        assertEquals(LiveRoomActivity::class.java.name to 103, m.opened())
        // The carousel is checked after the row click because opened() consumes intents in launch
        // order.
        carousel.getChildAt(0).performClick()
        assertEquals(LiveRoomActivity::class.java.name to 101, m.opened())
    }

    @Test fun walletShowsBalanceAndOrdersAndOpensRecharge() {
        TestSupport.signIn()
        // One alipay order is left unsubmitted and one manual order is submitted; both are
        // expected to read 待确认.
        runBlocking { Api.createOrder("alipay", 30); Api.submitOrder(Api.createOrder("manual", 50).orderNo) }
        val m = main().get()
        m.tab(R.id.nav_wallet)
        val u = SessionManager.currentUser
        // The wallet page must show the session user's coin and points as they are at this moment.
        assertEquals(listOf(u.coin.toString(), u.points.toString()), listOf(m.text(R.id.tvCoin), m.text(R.id.tvPoints)))
        val box = m.findViewById<View>(R.id.orderBox)
        waitFor { texts(box).size >= 2 }
        // Rows come newest first; by these strings each yuan buys ten coins (50 → 500, 30 → 300).
        assertEquals(listOf("manual  50元 → 500金币  [待确认]", "alipay  30元 → 300金币  [待确认]"),
            texts(box).take(2).map { it.substringAfter("  ") })
        m.findViewById<View>(R.id.btnRecharge).performClick()
        assertEquals(RechargeActivity::class.java.name, m.opened().first)
    }

    @Test fun meShowsUserAndOpensEachEntry() {
        TestSupport.signIn("alice", "alice123")
        val c = main()
        val m = c.get()
        m.tab(R.id.nav_me)
        // These are the seeded nickname and level for alice.
        assertEquals(listOf("Alice", "Lv.5"), listOf(m.text(R.id.tvNick), m.text(R.id.tvLevel)))
        assertNotNull(m.findViewById<android.widget.ImageView>(R.id.ivAvatar).drawable)
        // The user is changed only locally; the pause and resume that follow make the page re-read
        // it.
        SessionManager.setUser(SessionManager.currentUser.copy(nickname = "", vip = 2))
        c.pause().resume()
        // An empty nickname falls back to the username, and vip 2 appends "贵族 2" to the level
        // label.
        assertEquals(listOf("alice", "Lv.5  贵族 2"), listOf(m.text(R.id.tvNick), m.text(R.id.tvLevel)))
        // Each entry button must launch exactly its own activity; a missing or extra launch shifts
        // every later opened() result.
        for ((id, cls) in listOf(R.id.btnSettings to SettingsActivity::class.java, R.id.btnGames to GamesCenterActivity::class.java,
                R.id.btnBill to BillActivity::class.java, R.id.btnNoble to NobleActivity::class.java, R.id.btnPet to PetActivity::class.java,
                R.id.btnSpin to SpinActivity::class.java, R.id.btnAgent to AgentOpenActivity::class.java)) {
            m.findViewById<View>(id).performClick()
            assertEquals(cls.name, m.opened().first)
        }
    }
}
