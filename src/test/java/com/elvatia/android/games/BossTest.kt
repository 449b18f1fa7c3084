/*
 * Plays a room boss fight through BossActivity. The screen polls the boss and the signed-in
 * account joins. Fresh players from newPlayer wear the boss down through Api, and then the screen
 * lands the kill. Afterwards the fighter list grows and further hits are refused.
 */
package com.elvatia.android.games

import android.content.Intent
import com.elvatia.android.Api
import com.elvatia.android.R
import com.elvatia.android.TestSupport
import com.elvatia.android.TestSupport.asUser
import com.elvatia.android.TestSupport.texts
import com.elvatia.android.open
import com.elvatia.android.tap
import com.elvatia.android.toastOf
import com.elvatia.android.ui.boss.BossActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BossTest {
    @Before fun setUp() { TestSupport.useStub(); TestSupport.signIn() }

    @Test fun pollJoinHitUntilKilledWithRewards() {
        val a = open(BossActivity::class.java, Intent().putExtra("room_id", 101))
        TestSupport.waitFor { texts(a).any { it.startsWith("雷龙（Lv.") } }
        assertEquals("参战成功", toastOf { a.tap(R.id.btnJoin) })
        assertTrue(texts(a.findViewById(R.id.fighterBox)).contains("演示用户  伤害 0  HP 100/100"))
        // other players hit only while the boss has more than 150 HP (a hit does 50..150), so the kill is left to the screen
        while (runBlocking { Api.bossState()!!.hp } > 150) {
            asUser(newPlayer()) {
                Api.bossJoin(101)
                // Each helper stops once HP reaches 150 or less or a hit call fails. The outer
                // loop keeps creating new players while HP stays above 150.
                while (Api.bossState()!!.hp > 150 && runCatching { Api.bossHit(101) }.isSuccess) Unit
            }
        }
        // tick advances the screen's poll timers until the HP it shows is 150 or less. A line that
        // does not parse counts as 999, so it never matches.
        tick { texts(a).any { (Regex("HP：(\\d+) / \\d+   报名费：100").matchEntire(it)?.groupValues?.get(1)?.toInt() ?: 999) <= 150 } }
        do {
            ShadowToast.reset(); a.findViewById<android.view.View>(R.id.btnHit).performClick()
            TestSupport.waitFor { TestSupport.lastToast()?.startsWith("造成 ") == true }
        } while ("BOSS 被击杀！  掉落：" !in TestSupport.lastToast()!!)
        assertTrue("已被击杀！" in texts(a))
        assertTrue(texts(a.findViewById(R.id.fighterBox)).size > 1)
        assertEquals("BOSS 已被击杀", toastOf { a.tap(R.id.btnHit) })
    }
}
