package com.elvatia.android

import com.elvatia.android.data.model.ChatMessage
import com.elvatia.android.data.model.Order
import com.elvatia.android.data.model.StreamInfo
import org.json.JSONObject

object Api {

    suspend fun orderList(): List<Order> {
        // This throws `ClassCastException` if the response is not a JSON object.
        val d = ApiClient.get("order", "list") as JSONObject
        val arr = firstArray(d, "list", "data", "orders") ?: return emptyList()
        return (0 until arr.length()).map { Order.from(arr.optJSONObject(it)) }
    }

    // ── stream ──
    suspend fun streamInfo(roomId: Int): StreamInfo {
        val d = ApiClient.get("stream", "stream", mapOf("room_id" to roomId.toString())) as JSONObject
        return buildStream(d)
    }

    suspend fun streamPush(roomId: Int, stream: String? = null): StreamInfo {
        val p = mutableMapOf("room_id" to roomId.toString())
        // A null or empty stream name is left out of the request.
        if (!stream.isNullOrEmpty()) p["stream"] = stream
        val d = ApiClient.get("stream", "push", p) as JSONObject
        return buildStream(d)
    }

    // WebRTC play (WHEP) and publish (WHIP) endpoints are derived from the server host and stream name.
    private fun buildStream(d: JSONObject): StreamInfo {
        val streamName = d.optString("stream", "")
        val host = ApiClient.serverHost()
        val webrtcUrl = "http://$host:8889/$streamName/whep"
        val whipUrl = "http://$host:8889/$streamName/whip"
        // The token comes from "token", falling back to "key", then to an empty string.
        return StreamInfo(
            roomId = d.optInt("room_id", 0),
            stream = streamName,
            playUrl = d.optString("play_url", ""),
            webrtcUrl = webrtcUrl,
            whipUrl = whipUrl,
            pushUrl = d.optString("push_url", ""),
            token = d.optString("token", d.optString("key", "")),
            status = d.optInt("stream_status", 0),
        )
    }

    // ── danmaku ──
    suspend fun danmakuList(roomId: Int, lastId: Int = 0): List<ChatMessage> {
        val p = mutableMapOf("room_id" to roomId.toString())
        // A `lastId` of 0 or less sends no `last_id` parameter.
        if (lastId > 0) p["last_id"] = lastId.toString()
        val d = ApiClient.get("danmaku", "list", p) as JSONObject
        val arr = firstArray(d, "list", "data", "messages") ?: return emptyList()
        // Read once per call. A message counts as mine when its `user_id`, defaulting to 0, equals
        // this id.
        val me = SessionManager.currentUser.id
        return (0 until arr.length()).mapNotNull { i ->
            val o = arr.optJSONObject(i) ?: return@mapNotNull null
            ChatMessage(
                id = o.optInt("id", 0),
                userId = o.optInt("user_id", 0),
                nickname = o.optString("nickname", o.optString("username", "")),
                content = o.optString("content", ""),
                createdAt = o.optString("created_at", o.optString("time_ago", "")),
                isMe = o.optInt("user_id", 0) == me,
                color = o.optString("color", "#FFFFFF"),
            )
        }
    }

    suspend fun danmakuSend(roomId: Int, content: String, color: String = "#FFFFFF"): Boolean {
        // Success means only that `post` did not throw. The response body is not inspected, and
        // any exception becomes `false`.
        return runCatching {
            ApiClient.post("danmaku", "send", mapOf(
                "room_id" to roomId.toString(), "content" to content, "color" to color, "type" to "chat"))
            true
        }.getOrDefault(false)
    }

    // ── horn ──
    suspend fun hornList(roomId: Int, lastId: Int = 0): List<ChatMessage> {
        val p = mutableMapOf("room_id" to roomId.toString())
        if (lastId > 0) p["last_id"] = lastId.toString()
        // Unlike `danmakuList`, any failure here (request, cast or parsing) turns into an empty
        // list instead of propagating.
        return runCatching {
            val d = ApiClient.get("horn", "list", p) as JSONObject
            // The `return` here exits `hornList` itself, not just the lambda, because
            // `runCatching` is inline. A missing array yields an empty list.
            val arr = firstArray(d, "list", "data", "horns") ?: return emptyList()
            val me = SessionManager.currentUser.id
            (0 until arr.length()).mapNotNull { i ->
                val o = arr.optJSONObject(i) ?: return@mapNotNull null
                ChatMessage(
                    id = o.optInt("id", 0), userId = o.optInt("user_id", 0),
                    nickname = o.optString("nickname", ""),
                    content = o.optString("content", ""),
                    createdAt = o.optString("created_at", ""),
                    isMe = o.optInt("user_id", 0) == me,
                    color = o.optString("color", "#FF6A00"))
            }
        }.getOrElse { emptyList() }
    }

    suspend fun hornSend(roomId: Int, content: String): Boolean {
        return runCatching {
            ApiClient.post("horn", "send", mapOf("room_id" to roomId.toString(), "content" to content, "type" to "normal", "color" to "#FF6A00"))
            true
        }.getOrDefault(false)
    }

}
