package com.elvatia.android

import com.elvatia.android.data.model.Category
import com.elvatia.android.data.model.RechargeChannel
import com.elvatia.android.data.model.RechargeConfig
import com.elvatia.android.data.model.RechargeResult
import com.elvatia.android.data.model.Room
import com.elvatia.android.data.model.User
import org.json.JSONArray
import org.json.JSONObject

object Api {

    fun asset(path: String): String {
        if (path.isEmpty()) return ""
        if (path.startsWith("http://") || path.startsWith("https://")) return path
        val base = ApiClient.serverUrl.trimEnd('/')
        return "$base/${path.trimStart('/')}"
    }

    private fun JSONObject.firstArray(vararg keys: String): JSONArray? =
        keys.firstNotNullOfOrNull { k -> if (has(k) && opt(k) is JSONArray) getJSONArray(k) else null }

    // --- 账号 ---
    suspend fun login(username: String, password: String) {
        ApiClient.post("user", "login", mapOf("username" to username, "password" to password, "device" to "android"))
    }

    suspend fun register(username: String, password: String, nickname: String) {
        ApiClient.post(
            "user", "register",
            mapOf("username" to username, "password" to password, "nickname" to nickname, "device" to "android")
        )
    }

    suspend fun guest() {
        ApiClient.post("user", "guest", mapOf("device" to "android"))
    }

    suspend fun me(): User {
        val d = ApiClient.get("user", "info")
        val u = d.optJSONObject("user") ?: d
        return User.from(u)
    }

    // --- 大厅 ---
    suspend fun categories(): List<Category> {
        val arr = ApiClient.get("room", "categories").firstArray("categories", "list", "data") ?: return emptyList()
        return (0 until arr.length()).map { Category.from(arr.optJSONObject(it)) }
    }

    suspend fun roomList(page: Int = 1, categoryId: Int = 0, keyword: String = ""): List<Room> {
        val p = mutableMapOf("page" to page.toString())
        if (categoryId > 0) p["category_id"] = categoryId.toString()
        if (keyword.isNotEmpty()) p["keyword"] = keyword
        val arr = ApiClient.get("room", "list", p).firstArray("list", "rooms", "data", "items") ?: return emptyList()
        return (0 until arr.length()).map { Room.from(arr.optJSONObject(it)) }
    }

    suspend fun roomInfo(roomId: Int): JSONObject =
        ApiClient.get("room", "info", mapOf("room_id" to roomId.toString()))

    // Failures are ignored.
    suspend fun enterRoom(roomId: Int) {
        runCatching { ApiClient.post("room", "enter", mapOf("room_id" to roomId.toString())) }
    }

    // ---------- 充值 ----------

    suspend fun rechargeConfig(): RechargeConfig {
        val d = ApiClient.get("order", "config")
        val qr = mutableMapOf<String, String>()
        d.optJSONObject("manual_qr")?.let { o -> o.keys().forEach { qr[it] = o.optString(it) } }
        val manual = mutableListOf<RechargeChannel>()
        d.optJSONArray("manual")?.let { a -> for (i in 0 until a.length()) manual.add(RechargeChannel.from(a.optJSONObject(i))) }
        val tp = mutableListOf<RechargeChannel>()
        d.optJSONArray("thirdparty")?.let { a -> for (i in 0 until a.length()) tp.add(RechargeChannel.from(a.optJSONObject(i))) }
        return RechargeConfig(
            minRecharge = d.optInt("min_recharge", 10),
            rechargeRatio = d.optInt("recharge_ratio", 10),
            thirdpartyConfigured = d.optBoolean("thirdparty_configured", false),
            manualQr = qr, manual = manual, thirdparty = tp
        )
    }

    suspend fun createOrder(channel: String, amount: Int): RechargeResult {
        val d = ApiClient.post("order", "create", mapOf("channel" to channel, "amount" to amount.toString()))
        val qr = mutableMapOf<String, String>()
        d.optJSONObject("")?.let { o -> o.keys().forEach { qr[it] = o.optString(it) } }
        return RechargeResult(
            orderNo = d.optString("order_no", ""),
            amount = d.optInt("amount", 0),
            gold = d.optInt("gold", 0),
            type = d.optString("type", ""),
            paid = d.optBoolean("paid", false),
            status = d.optInt("status", 0),
            message = d.optString("message", ""),
            thirdpartyConfigured = d.optBoolean("thirdparty_configured", false),
            payUrl = d.optString("pay_url", ""),
            manualQr = qr
        )
    }

    suspend fun submitOrder(orderNo: String): Boolean =
        runCatching { ApiClient.post("order", "submit", mapOf("order_no" to orderNo)); true }.getOrDefault(false)

}
