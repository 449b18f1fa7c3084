/*
 * Robolectric tests for the noble, pet, spin and agent screens. Each test opens a screen with
 * open(), types and taps through helpers, and reads the resulting toast with toastOf. signIn gives
 * an account the tests expect to hold gold; newUser gives one the tests expect to have none. Some
 * refusals come from the screen's own checks and some echo the server's message, and the tests pin
 * down which is which.
 */
package com.elvatia.android.me

import com.elvatia.android.Api
import com.elvatia.android.R
import com.elvatia.android.SessionManager
import com.elvatia.android.TestSupport
import com.elvatia.android.TestSupport.waitFor
import com.elvatia.android.ui.agent.AgentOpenActivity
import com.elvatia.android.ui.noble.NobleActivity
import com.elvatia.android.ui.pet.PetActivity
import com.elvatia.android.ui.spin.SpinActivity
import com.elvatia.android.box
import com.elvatia.android.open
import com.elvatia.android.tap
import com.elvatia.android.tapLabel
import com.elvatia.android.text
import com.elvatia.android.toastOf
import com.elvatia.android.type
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MeJobsTest {
    @Before fun setUp() = TestSupport.useStub()

    @Test fun nobleBuySpendsGoldShowsExpiryAndRefreshesUser() {
        TestSupport.signIn()
        val coin = SessionManager.currentUser.coin
        val a = open(NobleActivity::class.java)
        // Nine texts means three levels, each shown as a title line, a rights line and a 开通
        // button.
        waitFor { a.box(R.id.levelBox).size == 9 }
        assertEquals(listOf("伯爵（Lv.2）  5000 金币 / 30 天", "特权：专属徽章、进场特效", "开通"), a.box(R.id.levelBox).subList(3, 6))
        // Index 1 taps the second 开通, which is Lv.2 at 5000 coins.
        val t = toastOf { tapLabel(a.findViewById(R.id.levelBox), "开通", 1) }
        // The expiry uses the yyyy-MM-dd HH:mm:ss layout that the stub's fmt produces.
        assertTrue(t, t.matches(Regex("开通成功，到期：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))
        // vip must be 2 and exactly 5000 coins gone, which shows the session user was refreshed
        // after buying.
        assertEquals(2 to coin - 5000, SessionManager.currentUser.let { it.vip to it.coin })
    }

    @Test fun nobleWithoutGoldShowsServerMessage() {
        TestSupport.newUser()
        val a = open(NobleActivity::class.java)
        waitFor { a.box(R.id.levelBox).size == 9 }
        // The server's refusal text is shown unchanged in the toast.
        assertEquals("金币不足", toastOf { tapLabel(a.findViewById(R.id.levelBox), "开通") })
        assertEquals(0, SessionManager.currentUser.vip)
    }

    @Test fun petBuyRecruitTrainReloadTheLists() {
        TestSupport.signIn()
        val a = open(PetActivity::class.java)
        waitFor { a.box(R.id.shopBox).size >= 3 }
        val shop = a.box(R.id.shopBox)
        // The text just before the first 购买 button is that pet's shop row.
        val row = shop[shop.indexOf("购买") - 1]
        assertEquals("购买成功", toastOf { tapLabel(a.findViewById(R.id.shopBox), "购买") })
        // After buying, the same row is expected again with （已拥有） appended.
        waitFor { "$row（已拥有）" in a.box(R.id.shopBox) }
        // Only lines containing "  Lv." are pet rows, so header or empty-state lines are skipped.
        val mine = { a.box(R.id.myPetBox).filter { "  Lv." in it } }
        assertTrue(mine().any { it.startsWith(row.substringBefore("  ") + "  Lv.") })
        val n = mine().size
        assertTrue(toastOf { a.tap(R.id.btnRecruit) }.startsWith("获得："))
        waitFor { mine().size == n + 1 }
        val exp = mine()[0].substringAfter("Exp ").toInt()
        assertEquals("训练完成", toastOf { tapLabel(a.findViewById(R.id.myPetBox), "训练") })
        // Training adds 100 exp to the first pet, for example "Exp 0" becomes "Exp 100".
        waitFor { mine()[0].endsWith("Exp ${exp + 100}") }
    }

    @Test fun petBuyAndRecruitWithoutGoldAreRefused() {
        TestSupport.newUser()
        val a = open(PetActivity::class.java)
        // A fresh account owns nothing, so all three shop pets still offer 购买.
        waitFor { a.box(R.id.shopBox).count { it == "购买" } == 3 }
        // The shop shows a generic failure here, while recruiting below shows the server's own
        // message.
        assertEquals("购买失败", toastOf { tapLabel(a.findViewById(R.id.shopBox), "购买") })
        assertEquals("金币不足", toastOf { a.tap(R.id.btnRecruit) })
        assertEquals(listOf("还没有宠物，去招募或商城购买"), a.box(R.id.myPetBox))
    }

    @Test fun spinChecksPickAndCarriesTheNewBalance() {
        TestSupport.signIn()
        val a = open(SpinActivity::class.java)
        a.type(R.id.etBet, "10"); a.type(R.id.etPick, "9")
        // A pick of 9 is outside the allowed 1-8 range.
        assertEquals("位置需在 1-8 之间", toastOf { a.tap(R.id.btnPlay) })
        val before = SessionManager.currentUser.coin
        a.type(R.id.etPick, "3"); a.tap(R.id.btnPlay)
        waitFor { SessionManager.currentUser.coin != before }
        val coin = SessionManager.currentUser.coin
        // tvResult must begin with the drawn position and end with the balance the session now
        // holds.
        assertTrue(a.text(R.id.tvResult).startsWith("开奖位置：") && a.text(R.id.tvResult).endsWith("余额：$coin"))
        // The server's balance must agree with the local one.
        runBlocking { assertEquals(coin, Api.me().coin) }
    }

    @Test fun spinRefusesEmptyBetAndShowsServerRefusal() {
        TestSupport.newUser()
        val a = open(SpinActivity::class.java)
        a.type(R.id.etPick, "1")
        // This message differs from the stub's 押注金额错误, so the screen rejects the empty bet before
        // calling the server.
        assertEquals("请输入正确的押注金额", toastOf { a.tap(R.id.btnPlay) })
        a.type(R.id.etBet, "10")
        assertEquals("金币不足", toastOf { a.tap(R.id.btnPlay) })
        assertEquals("", a.text(R.id.tvResult))
    }

    @Test fun agentOpensSubAccountsThatTheTeamListShows() {
        val me = TestSupport.newUser()
        val a = open(AgentOpenActivity::class.java)
        waitFor { a.box(R.id.teamBox) == listOf("暂无下级") }
        a.type(R.id.etPwd, "p1")
        // The message differs from the stub's 账号和密码必填, so the screen checks the empty username
        // itself.
        assertEquals("账号和密码不能为空", toastOf { a.tap(R.id.btnOpen) })
        a.type(R.id.etUser, "${me}s1"); a.type(R.id.etNick, "小号1")
        assertEquals("开号成功", toastOf { a.tap(R.id.btnOpen) })
        // A successful opening clears the username field.
        assertEquals("", a.text(R.id.etUser))
        // Team rows read "nickname（username）" followed by two spaces and more detail.
        waitFor { a.box(R.id.teamBox)[0].startsWith("小号1（${me}s1）  ") }
    }
}
