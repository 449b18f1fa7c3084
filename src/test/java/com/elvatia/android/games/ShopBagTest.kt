/*
 * Robolectric tests cover ShopActivity and BagActivity for a signed-in user and for a new user. In
 * the first test the category chips filter the goods, and a good that is bought then appears in
 * the bag with its type. In the second a new user's purchase fails and the bag reports it is
 * empty. The tests read results from shown texts, adapter counts and toasts, and use waitFor for
 * each asynchronous load.
 */
package com.elvatia.android.games

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvatia.android.Api
import com.elvatia.android.R
import com.elvatia.android.TestSupport
import com.elvatia.android.TestSupport.texts
import com.elvatia.android.open
import com.elvatia.android.toastOf
import com.elvatia.android.ui.bag.BagActivity
import com.elvatia.android.ui.shop.ShopActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShopBagTest {
    @Before fun setUp() { TestSupport.useStub(); TestSupport.signIn() }

    @Test fun categoryChipFiltersGoodsAndBoughtGoodsFillTheBag() {
        val a = open(ShopActivity::class.java)
        val chips = a.findViewById<ViewGroup>(R.id.chipCats)
        // Waiting on a goods name as well as on the three chips makes sure the first, unfiltered
        // list is in before filtering.
        TestSupport.waitFor { chips.childCount == 3 && "红色跑车" in texts(a) }
        assertEquals(listOf("全部", "座驾", "道具"), texts(chips))
        repeat(2) { chips.getChildAt(2).performClick() }   // a second tap while the first load runs
        // Once the car is gone and the badge shows, the list belongs to the third chip.
        TestSupport.waitFor { "红色跑车" !in texts(a) && "积分徽章" in texts(a) }
        // Two rows after the double tap, so the two loads leave no duplicated or stale rows.
        assertEquals(2, a.findViewById<RecyclerView>(R.id.rvGoods).adapter!!.itemCount)
        assertTrue(texts(a).containsAll(listOf("玫瑰", "80 金币", "100 积分")))
        // The first row of the filtered list is bought, and the bag is then expected to hold 玫瑰 as
        // a gift.
        assertEquals("购买成功", toastOf { row(a.findViewById(R.id.rvGoods), 0).findViewById<View>(R.id.btnBuy).performClick() })
        val bag = open(BagActivity::class.java)
        TestSupport.waitFor { "玫瑰" in texts(bag) }
        assertTrue(texts(bag).contains("类型：gift"))
    }

    @Test fun brokePlayerCannotBuyAndSeesEmptyBag() {
        TestSupport.newUser()
        val a = open(ShopActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.rvGoods)
        // A new user still sees all three goods.
        TestSupport.waitFor { rv.adapter!!.itemCount == 3 }
        assertEquals("购买失败", toastOf { row(rv, 0).findViewById<View>(R.id.btnBuy).performClick() })
        open(BagActivity::class.java)
        // An empty bag is reported by a toast carrying the empty string resource, not by any row.
        TestSupport.waitFor { TestSupport.lastToast() == a.getString(R.string.empty) }
    }
}
