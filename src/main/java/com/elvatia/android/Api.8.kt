package com.elvatia.android

import com.elvatia.android.data.model.Bulletin
import com.elvatia.android.data.model.MicSeat
import com.elvatia.android.data.model.ServiceMsg
import com.elvatia.android.data.model.ServiceOfficial
import org.json.JSONArray
import org.json.JSONObject

object Api {

    data class MicList(val onMic: List<MicSeat>, val queue: List<MicSeat>)
    data class TuanzhanItem(
        val id: String, val mode: String, val start: String, val end: String,
        val fee: Int, val signupMin: Int,
    )

    /** 创建顺序台房间(接口名 = room) */
    suspend fun sxdtRoom(seat: Int, gender: String, title: String): JSONObject =
        ApiClient.post("sxdt", "room", mapOf("seat" to seat.toString(), "gender" to gender, "title" to title))

    /** 提交竞价(接口名 = offer) */
    suspend fun sxdtOffer(tier: Int): JSONObject =
        ApiClient.post("sxdt", "offer", mapOf("tier" to tier.toString()))

    /** 结算(接口名 = draw) */
    suspend fun sxdtDraw(): JSONObject =
        ApiClient.post("sxdt", "draw", emptyMap())

    /** 离开房间 */
    suspend fun sxdtLeave(): JSONObject =
        ApiClient.post("sxdt", "leave", emptyMap())

    /** 公告列表 */
    suspend fun bulletinList(): List<Bulletin> =
        firstArray(ApiClient.get("bulletin", "list"), "list", "data", "bullets", "bulletins")
            ?.let { arr -> List(arr.length()) { Bulletin.from(arr.optJSONObject(it)) } }
            ?: emptyList()

    // ============== 官方服务(客服私信) ==============

    /** 官方服务号列表 */
    suspend fun serviceOfficials(): List<ServiceOfficial> =
        firstArray(ApiClient.get("service", "officials"), "list", "data", "officials")
            ?.let { arr -> List(arr.length()) { ServiceOfficial.from(arr.optJSONObject(it)) } }
            ?: emptyList()

    /** 拉取官方服务消息。userId>0 时按指定用户拉取；否则不带 user_id */
    suspend fun serviceList(userId: Int): List<ServiceMsg> {
        val p = if (userId > 0) mapOf("user_id" to userId.toString()) else emptyMap()
        // If none of the listed keys yields an array, an empty list comes back instead of an
        // error.
        val arr = firstArray(ApiClient.get("service", "list", p), "list", "data", "messages") ?: return emptyList()
        // The current user id is read once, so every message in this batch is built against the
        // same user.
        val me = SessionManager.currentUser.id
        // optJSONObject gives null for entries that are not objects, and that null is passed on to
        // ServiceMsg.from.
        return List(arr.length()) { ServiceMsg.from(arr.optJSONObject(it), me) }
    }

    /** 发送官方服务消息。userId>0 时附带 user_id。成功返回 true，失败返回 false */
    suspend fun serviceSend(content: String, userId: Int = 0): Boolean = try {
        // A userId of zero or less leaves user_id out of the request entirely.
        val p = buildMap { put("content", content); if (userId > 0) put("user_id", userId.toString()) }
        // The response body is ignored; any exception thrown by the post becomes false.
        ApiClient.post("service", "send", p); true
    } catch (_: Throwable) { false }

    /** 标记指定用户消息全部已读 */
    suspend fun serviceRead(userId: Int): Boolean = try {
        // Unlike serviceSend, user_id is always sent here, even when it is zero.
        ApiClient.post("service", "read", mapOf("user_id" to userId.toString())); true
    } catch (_: Throwable) { false }
}
