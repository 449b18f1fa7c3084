package com.elvatia.android

import com.elvatia.android.data.model.BillItem
import com.elvatia.android.data.model.ChatMessage
import com.elvatia.android.data.model.Gift
import com.elvatia.android.data.model.RankItem
import com.elvatia.android.data.model.RoomRank
import org.json.JSONArray
import org.json.JSONObject

object Api {

    // ----------------- private messaging -----------------
    // 后端：GET pm.list 返回会话数组；GET pm.list?user_id=X&last_id=Y 返回会话消息
    suspend fun pmConversations(): JSONArray = runCatching {
        val d = ApiClient.get("pm", "list", emptyMap())
        firstArray(d, "list", "data", "conversations") ?: JSONArray()
    }.getOrDefault(JSONArray())

    suspend fun pmHistory(userId: Int, lastId: Int = 0): List<ChatMessage> = runCatching {
        val p = mutableMapOf("user_id" to userId.toString())
        // A lastId of 0 or below leaves "last_id" out of the request.
        if (lastId > 0) p["last_id"] = lastId.toString()
        val d = ApiClient.get("pm", "list", p)
        val arr = firstArray(d, "list", "data", "messages") ?: return emptyList()
        val me = SessionManager.currentUser.id
        val out = mutableListOf<ChatMessage>()
        for (i in 0 until arr.length()) {
            val m = arr.optJSONObject(i) ?: continue
            // from_id == 我方则为 isMine
            val fromId = m.optInt("from_id", 0)
            out += ChatMessage(
                id = m.optInt("id", 0),
                fromId = fromId,
                fromName = m.optString("from_name", ""),
                content = m.optString("content", ""),
                createdAt = m.optString("created_at", ""),
                isMine = fromId == me
            )
        }
        out
    }.getOrDefault(emptyList())

    suspend fun pmSend(userId: Int, content: String): Boolean = runCatching {
        ApiClient.post("pm", "send", mapOf("user_id" to userId.toString(), "content" to content))
        // Success means only that the post did not throw; the response body is not inspected.
        true
    }.getOrDefault(false)

    // ----------------- gift -----------------
    // 礼物列表：GET gift.list?size=100 ; 发送：POST gift.send
    suspend fun giftList(): List<Gift> {
        // Unlike the pm calls, failures here propagate to the caller.
        val d = ApiClient.get("gift", "list", mapOf("size" to "100"))
        val arr = firstArray(d, "list", "data", "gifts") ?: return emptyList()
        return (0 until arr.length()).map { Gift.from(arr.optJSONObject(it)) }
    }

    suspend fun giftSend(roomId: Int, giftId: Int, num: Int): Long {
        val d = ApiClient.post("gift", "send", mapOf(
            "room_id" to roomId.toString(),
            "gift_id" to giftId.toString(),
            "num" to num.toString()
        ))
        // Prefers "remain_gold", then "remain", and yields -1 if neither key is present, so -1
        // means the balance is unknown.
        val remain = d.optLong("remain_gold", d.optLong("remain", -1L))
        // The cached user's gold is replaced only when the server reported a balance, and the same
        // value (or -1) is returned.
        if (remain >= 0) {
            SessionManager.setUser(SessionManager.currentUser.copy(gold = remain))
        }
        return remain
    }

    // ----------------- room rank -----------------
    // 房间内榜单：GET room.rank → { "dragon":[..], "phoenix":[..], "group":[..] }
    // 各项：{ "nickname","val","unit" }
    suspend fun roomRank(roomId: Int): RoomRank {
        val d = ApiClient.get("room", "rank", mapOf("room_id" to roomId.toString()))
        return RoomRank(parseRank(d, "dragon"), parseRank(d, "phoenix"), parseRank(d, "group"))
    }

    private fun parseRank(d: JSONObject, key: String): List<RankItem> {
        val a = d.optJSONArray(key) ?: return emptyList()
        // Entries that are not JSON objects are skipped rather than mapped to blank items.
        return (0 until a.length()).mapNotNull { i ->
            val r = a.optJSONObject(i) ?: return@mapNotNull null
            RankItem(r.optString("nickname", ""), r.optLong("val", 0), r.optString("unit", ""))
        }
    }

    // ----------------- user bill -----------------
    // 金币流水：GET user.bill
    suspend fun userBill(): List<BillItem> {
        val d = ApiClient.get("user", "bill", mapOf("limit" to "100"))
        val arr = firstArray(d, "list", "data", "bills", "items") ?: return emptyList()
        return (0 until arr.length()).mapNotNull { i ->
            val b = arr.optJSONObject(i) ?: return@mapNotNull null
            BillItem(
                id = b.optInt("id", 0),
                type = b.optString("type", ""),
                amount = b.optLong("amount", 0),
                balance = b.optLong("balance", 0),
                remark = b.optString("remark", ""),
                createdAt = b.optString("created_at", "")
            )
        }
    }

}
