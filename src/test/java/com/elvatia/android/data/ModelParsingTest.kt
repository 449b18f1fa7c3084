/*
 * Pins how the model factories handle null, missing or mistyped JSON fields, and how Order turns
 * its type and status into a label.
 */
package com.elvatia.android.data

import com.elvatia.android.data.model.Category
import com.elvatia.android.data.model.Order
import com.elvatia.android.data.model.Room
import com.elvatia.android.data.model.User
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The parsing fallbacks and the order status the main tabs rest on. */
@RunWith(RobolectricTestRunner::class)
class ModelParsingTest {
    private fun j(s: String) = JSONObject(s)

    @Test fun parsingFallbacks() {
        assertEquals(Room(), Room.from(null))
        // room_id wins over id, id is used when room_id is absent, and a non-numeric room_id gives
        // 0.
        assertEquals(listOf(7, 5, 0), listOf("""{"room_id":7,"id":5}""", """{"id":5}""", """{"room_id":"x"}""")
            .map { Room.from(j(it)).roomId })
        assertEquals(Room(9, "R", "A", "t", 3, 1, "live", 2), Room.from(j(
            """{"id":9,"name":"R","anchor_name":"A","thumb":"t","online_count":3,"status":1,"type":"live","category_id":2}""")))
        assertEquals(User(), User.from(null))
        val u = User.from(j("""{"id":4,"username":"bo","gold":70,"pet_url":"p"}"""))
        // Without a nickname the username is used, and gold fills coin when coin is absent. The
        // next case shows that coin takes priority over gold.
        assertEquals(listOf<Any>("bo", 70L, "p"), listOf(u.nickname, u.coin, u.petUrl))
        assertEquals(listOf<Any>("N", 8L), User.from(j("""{"username":"bo","nickname":"N","coin":8,"gold":70}""")).let { listOf(it.nickname, it.coin) })
        assertEquals(Category(0, ""), Category.from(null))
        assertEquals(Category(0, "热门"), Category.from(j("""{"name":"热门"}""")))
    }

    @Test fun orderStatusText() {
        fun o(status: Int, type: String) = Order("n", 1, 10, "alipay", type, status, "").statusText()
        // For manual orders, 1 reads as credited, 2 as cancelled and 0 as awaiting confirmation.
        // An online order at 0 reads as unpaid.
        assertEquals(listOf("已到账", "已取消", "待确认", "未支付"),
            listOf(o(1, "manual"), o(2, "manual"), o(0, "manual"), o(0, "online")))
        assertEquals("待确认", Order.from(j("""{"order_no":"R1","type":"manual","status":0}""")).statusText())
    }
}
