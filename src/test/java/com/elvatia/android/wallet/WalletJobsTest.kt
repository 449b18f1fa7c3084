/*
 * Robolectric tests for recharge, bill and bank screens. They cover manual recharge orders that
 * credit nothing, amount checks, bill rows after exchanges, and exchanges in both directions.
 * Amounts are checked against numbers read from the screen or from SessionManager before each
 * action.
 */
package com.elvatia.android.wallet

import android.view.View
import com.elvatia.android.Api
import com.elvatia.android.R
import com.elvatia.android.SessionManager
import com.elvatia.android.TestSupport
import com.elvatia.android.TestSupport.waitFor
import com.elvatia.android.box
import com.elvatia.android.open
import com.elvatia.android.tap
import com.elvatia.android.text
import com.elvatia.android.toastOf
import com.elvatia.android.type
import com.elvatia.android.ui.bank.BankActivity
import com.elvatia.android.ui.main.MainActivity
import com.elvatia.android.ui.recharge.RechargeActivity
import com.elvatia.android.ui.wallet.BillActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WalletJobsTest {
    @Before fun setUp() = TestSupport.useStub()

    @Test fun rechargeMakesManualOrdersThatCreditNothingAndShowUnconfirmed() {
        TestSupport.signIn()
        val coin = SessionManager.currentUser.coin
        val main = open(MainActivity::class.java)
        // Setting selectedItemId switches to the wallet tab, as tapping it would.
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_wallet
        main.tap(R.id.btnRecharge)
        val a = open(RechargeActivity::class.java, shadowOf(main).nextStartedActivity)
        a.tap(R.id.btn50); assertEquals("50", a.text(R.id.etAmount))
        a.tap(R.id.btnCreate)
        // btnPaid appears only once the order has been created.
        waitFor { a.findViewById<View>(R.id.btnPaid).visibility == View.VISIBLE }
        assertEquals("请扫码付款后提交，等待人工确认", a.text(R.id.tvMsg))
        assertEquals("已提交，客服确认后发放金币", toastOf { a.tap(R.id.btnPaid) })
        // After submitting, btnPaid hides, so the same order cannot be submitted twice from this
        // screen.
        assertEquals(View.GONE, a.findViewById<View>(R.id.btnPaid).visibility)
        runBlocking { SessionManager.refresh() }
        // After a refresh from the server the coins are unchanged, so a submitted manual order
        // credits nothing.
        assertEquals(coin, SessionManager.currentUser.coin)
        assertEquals("待确认", runBlocking { Api.orderList() }.first().statusText())
    }

    @Test fun rechargeRefusesBadAmountsAndReadsTheConfigQr() {
        TestSupport.newUser()
        val a = open(RechargeActivity::class.java)
        a.type(R.id.etAmount, ""); assertEquals("请输入有效金额", toastOf { a.tap(R.id.btnCreate) })
        a.type(R.id.etAmount, "5")
        // The screen prefixes 充值失败： to the server's minimum-amount message.
        assertEquals("充值失败：最低充值 10 元", toastOf { a.tap(R.id.btnCreate) })
        assertEquals(View.GONE, a.findViewById<View>(R.id.btnPaid).visibility)
        runBlocking {
            val qr = Api.rechargeConfig().manualQr
            assertEquals(setOf("alipay", "wechat"), qr.keys)
            // The QR map in a created manual order equals the one in the recharge config.
            assertEquals(qr, Api.createOrder("manual", 10).qr)
        }
    }

    @Test fun billShowsEmptyThenSignedRowsWithBalance() {
        TestSupport.newUser()
        val empty = open(BillActivity::class.java)
        waitFor { empty.box(R.id.billBox) == listOf("暂无账单") }
        // Signs in as the funded user after the empty-bill check.
        TestSupport.signIn()
        val g = SessionManager.currentUser.coin
        // The second exchange spends exactly the 10 points the first one produced.
        runBlocking { assertTrue(Api.bankExchange("gold2points", 100) && Api.bankExchange("points2gold", 10)) }
        val a = open(BillActivity::class.java)
        waitFor { a.box(R.id.billBox).size >= 2 }
        // Rows come newest first: 10 points at rate 9 give +90, so the balance is g-100+90 = g-10.
        assertTrue(a.box(R.id.billBox)[0].endsWith("  bank  +90  (余 ${g - 10})"))
        assertTrue(a.box(R.id.billBox)[1].endsWith("  bank  -100  (余 ${g - 100})"))
    }

    @Test fun bankExchangesBothWaysAtServerRates() {
        TestSupport.signIn()
        val a = open(BankActivity::class.java)
        // Gold reads "0" until the bank data arrives.
        waitFor { a.text(R.id.tvGold) != "0" }
        val g = a.text(R.id.tvGold).toLong(); val p = a.text(R.id.tvPoints).toLong()
        assertEquals("请输入兑换数量", toastOf { a.tap(R.id.btnGold2Points) })
        a.type(R.id.etAmount, "100")
        assertEquals("兑换成功", toastOf { a.tap(R.id.btnGold2Points) })
        // 100 gold at rate 0.1 gives 10 points.
        waitFor { a.text(R.id.tvGold) == "${g - 100}" && a.text(R.id.tvPoints) == "${p + 10}" }
        a.type(R.id.etAmount, "10")
        assertEquals("兑换成功", toastOf { a.tap(R.id.btnPoints2Gold) })
        // 10 points at rate 9 give 90 gold, so gold ends at g-10 and points return to p.
        waitFor { a.text(R.id.tvGold) == "${g - 10}" && a.text(R.id.tvPoints) == "$p" }
    }

    @Test fun bankRefusalKeepsBalances() {
        TestSupport.newUser()
        val a = open(BankActivity::class.java)
        a.type(R.id.etAmount, "100")
        assertEquals("兑换失败", toastOf { a.tap(R.id.btnGold2Points) })
        // A refused exchange leaves both balances at 0.
        assertEquals("0" to "0", a.text(R.id.tvGold) to a.text(R.id.tvPoints))
    }
}
