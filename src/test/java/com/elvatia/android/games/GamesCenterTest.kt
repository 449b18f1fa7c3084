/*
 * Holds shared helpers for the game tests and a check of the games center list. tick and row drive
 * Robolectric's main looper. newPlayer funds a fresh account through a gift and a bank exchange.
 * The test clicks all fifteen entries and starts each launched activity.
 */
package com.elvatia.android.games

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elvatia.android.Api
import com.elvatia.android.R
import com.elvatia.android.SessionManager
import com.elvatia.android.TestSupport
import com.elvatia.android.open
import com.elvatia.android.ui.games.GamesCenterActivity
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Lets the screens' delay() timers come due while waiting for [cond]. */
internal fun tick(cond: () -> Boolean) = TestSupport.waitFor(15000) {
    // Each poll moves the paused main looper's clock forward 500 ms, so timers based on delay come
    // due without real waiting, within a 15-second limit.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); cond()
}

internal fun row(rv: RecyclerView, i: Int): View {
    // Scrolling first makes the RecyclerView bind the row, because a holder exists only for bound
    // rows.
    rv.scrollToPosition(i)
    TestSupport.waitFor { rv.findViewHolderForAdapterPosition(i) != null }
    return rv.findViewHolderForAdapterPosition(i)!!.itemView
}

/** A new player with 9000 gold: demo sends it a 1000-point gift, which the bank turns into gold. */
internal fun newPlayer(): String {
    val name = TestSupport.newUser(); val id = SessionManager.currentUser.id
    // The new account's id goes into the gift call, and the default account signs back in to pay
    // for the gift.
    TestSupport.signIn(); runBlocking { Api.giftSend(101, 3, 1, id) }
    // The exchange runs as the new player, and asUser signs the default account back in before the
    // name is returned.
    return TestSupport.asUser(name) { Api.bankExchange("points2gold", 1000); name }
}

@RunWith(RobolectricTestRunner::class)
class GamesCenterTest {
    @Before fun setUp() { TestSupport.useStub(); TestSupport.signIn() }

    @Test fun fifteenEntriesOpenTheirScreens() {
        val a = open(GamesCenterActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.rvFeatures)
        assertEquals(15, rv.adapter!!.itemCount)
        val opened = (0 until 15).map { i ->
            row(rv, i).performClick()
            val next = shadowOf(a).nextStartedActivity
            // resolveActivity confirms that each launched intent maps to an activity the package
            // declares.
            assertNotNull(a.packageManager.resolveActivity(next, 0))
            @Suppress("UNCHECKED_CAST")
            val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            assertFalse(screen.isFinishing)
            next.component!!.shortClassName.substringAfterLast('.') to next.getStringExtra("game_path")
        }
        assertEquals(listOf("ShopActivity", "BagActivity", "BankActivity", "ChessActivity", "TuanzhanActivity",
            "QiangDengZiActivity", "TugOfWarActivity", "GameWebActivity", "GameWebActivity", "AnnouncementActivity",
            "ServiceActivity", "PetActivity", "SpinActivity", "BossActivity", "RankActivity"), opened.map { it.first })
        // Only two entries carry a game_path extra, so mapNotNull leaves just their two paths.
        assertEquals(listOf("wabao", "shangxiang"), opened.mapNotNull { it.second })
        row(rv, 8).performClick()
        assertEquals(a.getString(R.string.shangxiang), shadowOf(a).nextStartedActivity.getStringExtra("game_title"))
    }
}
