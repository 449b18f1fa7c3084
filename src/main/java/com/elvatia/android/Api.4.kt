package com.elvatia.android

import com.elvatia.android.data.model.MicSeat
import com.elvatia.android.data.model.NobleLevel
import com.elvatia.android.data.model.Room
import org.json.JSONArray
import org.json.JSONObject

/**
 * Room carousel, microphone queue and noble level calls, and parsing of their
 * JSON responses.
 */
object Api {

    // ============================================================
    // 房间轮播 / 麦位
    // ============================================================

    /** 房间轮播 (GET room/carousel) */
    suspend fun roomCarousel(): List<Room> {
        // The as cast throws if the response is not a JSONObject.
        val data = ApiClient.get("room", "carousel") as JSONObject
        // A null from firstArray gives an empty carousel rather than an error.
        val arr = firstArray(data, "list", "data", "rooms", "items") ?: return emptyList()
        return (0 until arr.length()).map { Room.from(arr.optJSONObject(it)) }
    }

    /**
     * 麦位列表 (GET mic/list)
     * 接口返回 { "on_mic": [ ... ], "queue": [ ... ] }
     */
    suspend fun micList(roomId: Int): MicList {
        val d = ApiClient.get("mic", "list", mapOf("room_id" to roomId.toString())) as JSONObject
        // A missing or non-array on_mic or queue parses as an empty list.
        val onMic = parseSeats(d.optJSONArray("on_mic"))
        val queue = parseSeats(d.optJSONArray("queue"))
        return MicList(onMic, queue)
    }

    private fun parseSeats(arr: JSONArray?): List<MicSeat> {
        if (arr == null) return emptyList()
        // Entries that are not JSON objects are dropped, and absent fields fall back to 0 or an
        // empty string.
        return (0 until arr.length()).mapNotNull { i ->
            val o = arr.optJSONObject(i) ?: return@mapNotNull null
            MicSeat(
                userId = o.optInt("user_id", 0),
                nickname = o.optString("nickname", ""),
                level = o.optInt("level", 0),
                levelIcon = o.optString("level_icon", ""),
                micType = o.optString("mic_type", ""),
                micIndex = o.optInt("mic_index", 0),
                rate = o.optInt("rate", 0),
                sort = o.optInt("sort", 0)
            )
        }
    }

    /** 上麦（排队）(POST mic/up) — room_id only. */
    suspend fun micUp(roomId: Int): Boolean {
        ApiClient.post("mic", "up", mapOf("room_id" to roomId.toString()))
        // The result is always true once post returns, so a failure can only surface as an
        // exception from post.
        return true
    }

    /** 上麦（指定麦位）(POST mic/up) — carries mic_type/mic_index/rate. */
    suspend fun micUpAt(roomId: Int, micType: String, micIndex: Int, rate: Int = 0): Boolean {
        // rate is always sent, as "0" when the caller omits it, unlike micUp, which sends only
        // room_id.
        ApiClient.post("mic", "up", mapOf(
            "room_id" to roomId.toString(),
            "mic_type" to micType,
            "mic_index" to micIndex.toString(),
            "rate" to rate.toString()
        ))
        return true
    }

    /** 下麦 (POST mic/down) */
    suspend fun micDown(roomId: Int): Boolean {
        ApiClient.post("mic", "down", mapOf("room_id" to roomId.toString()))
        return true
    }

    /**
     * 计时心跳 (POST mic/watch). Returns the current rate.
     */
    suspend fun micWatch(roomId: Int, userId: Int): Long {
        val d = ApiClient.post("mic", "watch", mapOf(
            "room_id" to roomId.toString(), "user_id" to userId.toString()
        )) as JSONObject
        // A missing rate reads as 0.
        return d.optLong("rate", 0)
    }

    // ============================================================
    // 贵族 (user/noble_levels, user/noble_buy)
    // ============================================================

    /** 贵族等级列表 (GET user/noble_levels) */
    suspend fun nobleLevels(): List<NobleLevel> {
        val data = ApiClient.get("user", "noble_levels") as JSONObject
        val arr = firstArray(data, "list", "data", "levels", "items") ?: return emptyList()
        // Non-object entries are skipped and absent fields take defaults, as in parseSeats.
        return (0 until arr.length()).mapNotNull { i ->
            val o = arr.optJSONObject(i) ?: return@mapNotNull null
            NobleLevel(
                level = o.optInt("level", 0),
                name = o.optString("name", ""),
                icon = o.optString("icon", ""),
                price = o.optInt("price", 0),
                days = o.optInt("days", 0),
                rights = o.optString("rights", "")
            )
        }
    }

    /** 购买贵族 (POST user/noble_buy) */
    suspend fun nobleBuy(level: Int): String {
        val d = ApiClient.post("user", "noble_buy", mapOf("level" to level.toString())) as JSONObject
        // Any failure of the session refresh is swallowed, so a completed purchase still returns
        // its expiry.
        try { SessionManager.refresh() } catch (_: Throwable) {}
        return d.optString("expire", "")
    }
}
