package com.elvatia.android

import com.elvatia.android.data.model.BagItem
import com.elvatia.android.data.model.ChessLobby
import org.json.JSONObject

/**
 * 业务 API 封装：背包、银行兑换、送礼、棋牌、团战、抢凳子、拔河、挖宝等接口的薄封装。
 */
object Api {
    // ===== 背包 =====
    suspend fun bagList(): List<BagItem> {
        val d = ApiClient.get("bag", "list")
        // If none of the listed keys yields an array, the result is an empty list rather than an
        // error.
        val arr = firstArray(d, "list", "data", "bag", "items") ?: return emptyList()
        return List(arr.length()) { BagItem.from(arr.optJSONObject(it)) }
    }

    // ===== 银行 =====
    suspend fun bankExchange(type: String, amount: Long): Boolean {
        // Any thrown failure becomes false. The response body is never read, so true only means
        // the post completed without throwing.
        return runCatching { ApiClient.post("bank", "exchange", mapOf("type" to type, "amount" to amount.toString())); true }.getOrDefault(false)
    }
    // ===== 送礼（从背包）=====
    suspend fun giftSendFromBag(roomId: Int, giftId: Int, num: Int, toId: Int = 0, anonymous: Boolean = false): Boolean {
        val p = mutableMapOf(
            "room_id" to roomId.toString(),
            "gift_id" to giftId.toString(),
            "num" to num.toString(),
            "from_bag" to "1"
        )
        // A toId of 0 or below leaves "to_id" out of the request entirely rather than sending it.
        if (toId > 0) p["to_id"] = toId.toString()
        // "anonymous" is sent only when set. False is expressed by omitting the key, not by
        // sending "0".
        if (anonymous) p["anonymous"] = "1"
        // As with bankExchange, true only means the post did not throw. The server's reply is
        // discarded.
        return runCatching { ApiClient.post("gift", "send", p); true }.getOrDefault(false)
    }

    // ===== 棋牌（房间 / 匹配 / 对弈）=====
    suspend fun chessConfig(): JSONObject = ApiClient.get("chess", "config")
    /** 大厅列表：待加入的房间。 */
    suspend fun chessLobby(): List<ChessLobby> {
        val arr = firstArray(ApiClient.get("chess", "lobby"), "list", "data", "lobby") ?: return emptyList()
        // Entries that are not JSON objects are dropped, so the list can be shorter than the
        // array. Missing fields fall back to "" or 0.
        return List(arr.length()) { i ->
            arr.optJSONObject(i)?.let { o ->
                ChessLobby(no = o.optString("no", ""), stake = o.optInt("stake", 0), players = o.optInt("players", 0))
            }
        }.filterNotNull()
    }
    /**
     * The password is always sent, as an empty string when none is given.
     */
    suspend fun chessCreate(no: String, stake: Int, password: String = ""): JSONObject =
        ApiClient.post("chess", "create", mapOf("no" to no, "stake" to stake.toString(), "password" to password))
    suspend fun chessJoin(no: String, password: String = ""): JSONObject =
        ApiClient.post("chess", "join", mapOf("no" to no, "password" to password))
    suspend fun chessMatch(stake: Int): JSONObject =
        ApiClient.post("chess", "match", mapOf("stake" to stake.toString()))
    suspend fun chessCancel(): JSONObject = ApiClient.post("chess", "cancel")
    suspend fun chessMove(from: String, to: String): JSONObject =
        ApiClient.post("chess", "move", mapOf("from" to from, "to" to to))
    suspend fun chessResign(): JSONObject = ApiClient.post("chess", "resign")
    suspend fun chessDraw(): JSONObject = ApiClient.post("chess", "draw")
    suspend fun chessState(): JSONObject = ApiClient.get("chess", "state")

    // ===== 团战（列表 / 报名 / 状态）=====
    suspend fun tuanzhanList(): List<TuanzhanItem> {
        val arr = firstArray(ApiClient.get("tuanzhan", "list"), "list", "data", "tuanzhan") ?: return emptyList()
        // As with chessLobby, non-object entries are skipped and absent fields default to "" or 0.
        return List(arr.length()) { i ->
            arr.optJSONObject(i)?.let { o ->
                TuanzhanItem(
                    id = o.optString("id", ""), mode = o.optString("mode", ""), start = o.optString("start", ""),
                    end = o.optString("end", ""), fee = o.optInt("fee", 0),
                    signupMin = o.optInt("signup_min", 0)
                )
            }
        }.filterNotNull()
    }
    suspend fun tuanzhanJoin(id: String): JSONObject = ApiClient.post("tuanzhan", "join", mapOf("id" to id))
    suspend fun tuanzhanState(): JSONObject = ApiClient.get("tuanzhan", "state")

    // ===== 抢凳子 =====
    suspend fun qdStatus(roomId: Int): JSONObject = ApiClient.post("qiangdengzi", "status", mapOf("roomId" to roomId.toString()))
    suspend fun qdEnter(roomId: Int, size: Int): JSONObject = ApiClient.post("qiangdengzi", "enter", mapOf("roomId" to roomId.toString(), "size" to size.toString()))
    suspend fun qdLeave(roomId: Int): JSONObject = ApiClient.post("qiangdengzi", "leave", mapOf("roomId" to roomId.toString()))
    suspend fun qdGrab(roomId: Int): JSONObject = ApiClient.post("qiangdengzi", "grab", mapOf("roomId" to roomId.toString()))
    suspend fun qdReset(roomId: Int): JSONObject = ApiClient.post("qiangdengzi", "reset", mapOf("roomId" to roomId.toString()))

    // ===== 拔河 =====
    suspend fun tugStatus(roomId: Int): JSONObject = ApiClient.post("tugofwar", "status", mapOf("roomId" to roomId.toString()))
    suspend fun tugJoin(roomId: Int, side: String): JSONObject = ApiClient.post("tugofwar", "join", mapOf("roomId" to roomId.toString(), "side" to side))
    suspend fun tugLeave(roomId: Int, side: String = ""): JSONObject =
        ApiClient.post("tugofwar", "leave", if (side.isEmpty()) mapOf("roomId" to roomId.toString()) else mapOf("roomId" to roomId.toString(), "side" to side))
    suspend fun tugSkill(roomId: Int, side: String): JSONObject = ApiClient.post("tugofwar", "skill", mapOf("roomId" to roomId.toString(), "side" to side))
    suspend fun tugStart(roomId: Int): JSONObject = ApiClient.post("tugofwar", "start", mapOf("roomId" to roomId.toString()))

    // ===== 挖宝 =====
    suspend fun wabaoState(): JSONObject = ApiClient.post("wabao", "state", emptyMap())
    /**
     * These calls post an empty parameter map, so only the module and action identify the request.
     */
    suspend fun wabaoRecords(): JSONObject = ApiClient.post("wabao", "records", emptyMap())
    suspend fun wabaoHire(lv: Int): JSONObject = ApiClient.post("wabao", "hire", mapOf("lv" to lv.toString()))
    suspend fun wabaoTick(): JSONObject = ApiClient.post("wabao", "tick", emptyMap())
    suspend fun wabaoRank(): JSONObject = ApiClient.post("wabao", "rank", emptyMap())

    // ===== sxdt =====
    suspend fun sxdtState(): JSONObject = ApiClient.post("sxdt", "state", emptyMap())
    suspend fun sxdtBag(): JSONObject = ApiClient.post("sxdt", "bag", emptyMap())
}
