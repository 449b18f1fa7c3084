/*
 * Wraps the server's module/action endpoints as suspend functions and turns their JSON replies
 * into app models or hands back the raw JSONObject. Each call goes through ApiClient.get or
 * ApiClient.post with a module name, an action name and a map of string parameters, then reads the
 * reply with opt* getters, so a missing key yields a default instead of an exception. Replies that
 * carry a list go through firstArray, which tries several key names in order, so one parser
 * accepts differently shaped replies. A few calls also write back to the shared SessionManager
 * user after the server answers: a new coin balance or a refresh. Error handling differs per
 * function: some let exceptions from ApiClient propagate, while others catch them and return
 * false, an empty list or an empty JSONArray.
 */
package com.elvatia.android

import com.elvatia.android.data.model.BagItem
import com.elvatia.android.data.model.BankInfo
import com.elvatia.android.data.model.BillItem
import com.elvatia.android.data.model.BossFighter
import com.elvatia.android.data.model.BossHitResult
import com.elvatia.android.data.model.BossJoinResult
import com.elvatia.android.data.model.BossReward
import com.elvatia.android.data.model.BossState
import com.elvatia.android.data.model.Bulletin
import com.elvatia.android.data.model.Category
import com.elvatia.android.data.model.ChatMessage
import com.elvatia.android.data.model.ChessLobby
import com.elvatia.android.data.model.Gift
import com.elvatia.android.data.model.MicSeat
import com.elvatia.android.data.model.NobleLevel
import com.elvatia.android.data.model.Order
import com.elvatia.android.data.model.PetItem
import com.elvatia.android.data.model.RankItem
import com.elvatia.android.data.model.RechargeChannel
import com.elvatia.android.data.model.RechargeConfig
import com.elvatia.android.data.model.RechargeResult
import com.elvatia.android.data.model.Room
import com.elvatia.android.data.model.RoomRank
import com.elvatia.android.data.model.SearchResult
import com.elvatia.android.data.model.ServiceMsg
import com.elvatia.android.data.model.ServiceOfficial
import com.elvatia.android.data.model.ShopCategory
import com.elvatia.android.data.model.ShopGoods
import com.elvatia.android.data.model.SpinResult
import com.elvatia.android.data.model.StreamInfo
import com.elvatia.android.data.model.TeamMember
import com.elvatia.android.data.model.User
import com.elvatia.android.data.model.UserPet
import org.json.JSONArray
import org.json.JSONObject

object Api {

    fun asset(path: String): String {
        if (path.isEmpty()) return ""
        if (path.startsWith("http://") || path.startsWith("https://")) return path
        val base = ApiClient.serverUrl.trimEnd('/')
        return "$base/${path.trimStart('/')}"
    }

    /**
     * Returns the array under the first key that is present and actually holds a JSONArray, or
     * null if none does. Keys holding an object, a string or JSON null are skipped. With keys
     * ("list", "data") and the reply {"list":{}, "data":[1]}, "list" is passed over because it is
     * an object, and the "data" array is returned.
     */
    private fun JSONObject.firstArray(vararg keys: String): JSONArray? =
        keys.firstNotNullOfOrNull { k -> if (has(k) && opt(k) is JSONArray) getJSONArray(k) else null }

    // --- 账号 ---
    suspend fun login(username: String, password: String) {
        // The reply object is not read, so the function returns normally whatever the server
        // answers unless ApiClient.post throws. The device is always sent as "android".
        ApiClient.post("user", "login", mapOf("username" to username, "password" to password, "device" to "android"))
    }

    suspend fun register(username: String, password: String, nickname: String) {
        ApiClient.post(
            "user", "register",
            mapOf("username" to username, "password" to password, "nickname" to nickname, "device" to "android")
        )
    }

    /**
     * Sends only the fixed device tag, with no credentials. As with login, the reply is discarded.
     */
    suspend fun guest() {
        ApiClient.post("user", "guest", mapOf("device" to "android"))
    }

    suspend fun me(): User {
        val d = ApiClient.get("user", "info")
        // Accepts both a wrapped reply {"user":{...}} and a bare user object. When "user" is
        // missing or is not an object, the whole reply is parsed as the user.
        val u = d.optJSONObject("user") ?: d
        return User.from(u)
    }

    // --- 大厅 ---
    suspend fun categories(): List<Category> {
        // A reply with none of the three array keys gives an empty list rather than an error. Each
        // element is handed to Category.from by index.
        val arr = ApiClient.get("room", "categories").firstArray("categories", "list", "data") ?: return emptyList()
        return (0 until arr.length()).map { Category.from(arr.optJSONObject(it)) }
    }

    suspend fun roomList(page: Int = 1, categoryId: Int = 0, keyword: String = ""): List<Room> {
        // page is always sent. category_id and keyword are added only when they carry a filter, so
        // 0 and "" mean no filter. For example, roomList(2, 0, "abc") sends page=2 and keyword=abc
        // but no category_id.
        val p = mutableMapOf("page" to page.toString())
        if (categoryId > 0) p["category_id"] = categoryId.toString()
        if (keyword.isNotEmpty()) p["keyword"] = keyword
        val arr = ApiClient.get("room", "list", p).firstArray("list", "rooms", "data", "items") ?: return emptyList()
        return (0 until arr.length()).map { Room.from(arr.optJSONObject(it)) }
    }

    /**
     * Returns the raw reply unparsed, and callers read whatever fields they need from it.
     */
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
        // Copies the manual_qr object into a string map, one entry per key, with each value read
        // through optString. A missing manual_qr leaves the map empty.
        d.optJSONObject("manual_qr")?.let { o -> o.keys().forEach { qr[it] = o.optString(it) } }
        val manual = mutableListOf<RechargeChannel>()
        // The manual and thirdparty channel arrays are parsed the same way, and an absent array
        // leaves its list empty.
        d.optJSONArray("manual")?.let { a -> for (i in 0 until a.length()) manual.add(RechargeChannel.from(a.optJSONObject(i))) }
        val thirdparty = mutableListOf<RechargeChannel>()
        d.optJSONArray("thirdparty")?.let { a -> for (i in 0 until a.length()) thirdparty.add(RechargeChannel.from(a.optJSONObject(i))) }
        // When the server omits min_recharge or recharge_ratio, both fall back to 10.
        // thirdparty_configured falls back to false.
        return RechargeConfig(
            minRecharge = d.optInt("min_recharge", 10),
            rechargeRatio = d.optInt("recharge_ratio", 10),
            thirdpartyConfigured = d.optBoolean("thirdparty_configured", false),
            manualQr = qr, manual = manual, thirdparty = thirdparty
        )
    }

    suspend fun createOrder(channel: String, amount: Int): RechargeResult {
        // The amount is sent as a decimal string. Any failure of the request propagates to the
        // caller.
        val d = ApiClient.post("order", "create", mapOf("channel" to channel, "amount" to amount.toString()))
        val qr = mutableMapOf<String, String>()
        // The same QR-map copy as in rechargeConfig, here read from the create reply.
        d.optJSONObject("manual_qr")?.let { o -> o.keys().forEach { qr[it] = o.optString(it) } }
        // Every field has a default, so a sparse reply still builds a result. For example, a reply
        // with only order_no gives paid=false, status=0 and empty URLs.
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
            qr = qr
        )
    }

    /**
     * Gives true only when the post returns without throwing. The content of the reply is not
     * inspected.
     */
    suspend fun submitOrder(orderNo: String): Boolean =
        runCatching { ApiClient.post("order", "submit", mapOf("order_no" to orderNo)); true }.getOrDefault(false)

    suspend fun orderList(): List<Order> {
        val d = ApiClient.get("order", "list")
        // The reply may use list, data or orders for the array, tried in that order.
        val arr = d.firstArray("list", "data", "orders") ?: return emptyList()
        return (0 until arr.length()).map { Order.from(arr.optJSONObject(it)) }
    }

    // ── stream ──
    suspend fun streamInfo(roomId: Int): StreamInfo {
        // Builds the result from the same reply handling as streamPush, through buildStream.
        val d = ApiClient.get("stream", "stream", mapOf("room_id" to roomId.toString()))
        return buildStream(d)
    }

    suspend fun streamPush(roomId: Int, stream: String? = null): StreamInfo {
        val p = mutableMapOf("room_id" to roomId.toString())
        // The stream name is sent only when it is non-null and non-empty, so otherwise the request
        // carries just room_id.
        if (!stream.isNullOrEmpty()) p["stream"] = stream
        val d = ApiClient.get("stream", "push", p)
        return buildStream(d)
    }

    // WebRTC play (WHEP) and publish (WHIP) endpoints are derived from the server host and stream name.
    private fun buildStream(d: JSONObject): StreamInfo {
        val streamName = d.optString("stream", "")
        // The WebRTC URLs are built on the client from the server host, not read from the reply.
        val host = ApiClient.serverHost()
        // For the stream name abc, the paths are /abc/whep for playback and /abc/whip for
        // publishing, both over plain http on port 8889. An empty stream name leaves an empty path
        // segment.
        val webrtcUrl = "http://$host:8889/$streamName/whep"
        val whipUrl = "http://$host:8889/$streamName/whip"
        // key prefers the reply's "token" field, then falls back to "key", then to "". playUrl and
        // pushUrl are taken as the server sends them.
        return StreamInfo(
            roomId = d.optInt("room_id", 0),
            stream = streamName,
            playUrl = d.optString("play_url", ""),
            webrtcUrl = webrtcUrl,
            whipUrl = whipUrl,
            pushUrl = d.optString("push_url", ""),
            key = d.optString("token", d.optString("key", "")),
            streamStatus = d.optInt("stream_status", 0),
        )
    }

    // ── danmaku ──
    suspend fun danmakuList(roomId: Int, lastId: Int = 0): List<ChatMessage> {
        val p = mutableMapOf("room_id" to roomId.toString())
        // Only a positive lastId is sent as last_id, so 0 asks for the list without that
        // parameter.
        if (lastId > 0) p["last_id"] = lastId.toString()
        val d = ApiClient.get("danmaku", "list", p)
        val arr = d.firstArray("list", "data", "messages") ?: return emptyList()
        // The current user id is read once per call and compared with each message's user_id to
        // set isSelf.
        val me = SessionManager.currentUser.id
        // Elements that are not JSON objects are dropped by mapNotNull.
        return (0 until arr.length()).mapNotNull { i ->
            val o = arr.optJSONObject(i) ?: return@mapNotNull null
            // nickname falls back to username, time falls back from created_at to time_ago, and
            // the colour defaults to white.
            ChatMessage(
                id = o.optInt("id", 0),
                userId = o.optInt("user_id", 0),
                nickname = o.optString("nickname", o.optString("username", "")),
                content = o.optString("content", ""),
                time = o.optString("created_at", o.optString("time_ago", "")),
                isSelf = o.optInt("user_id", 0) == me,
                color = o.optString("color", "#FFFFFF"),
            )
        }
    }

    suspend fun danmakuSend(roomId: Int, content: String, color: String = "#FFFFFF"): Boolean {
        return runCatching {
            // The message type is always sent as "chat". The function gives false only when
            // ApiClient.post throws.
            ApiClient.post("danmaku", "send", mapOf(
                "room_id" to roomId.toString(), "content" to content, "color" to color, "type" to "chat"))
            true
        }.getOrDefault(false)
    }

    // ── horn ──
    suspend fun hornList(roomId: Int, lastId: Int = 0): List<ChatMessage> {
        val p = mutableMapOf("room_id" to roomId.toString())
        if (lastId > 0) p["last_id"] = lastId.toString()
        // Unlike `danmakuList`, any failure here (request or parsing) turns into an empty
        // list instead of propagating.
        return runCatching {
            val d = ApiClient.get("horn", "list", p)
            // Because runCatching is inline, this return exits hornList itself with an empty list
            // when no array key is present.
            val arr = d.firstArray("list", "data", "horns") ?: return emptyList()
            val me = SessionManager.currentUser.id
            (0 until arr.length()).mapNotNull { i ->
                val o = arr.optJSONObject(i) ?: return@mapNotNull null
                // Unlike danmaku, there is no username fallback for the nickname. The colour
                // defaults to "#FF6A00", the same value hornSend posts.
                ChatMessage(
                    id = o.optInt("id", 0), userId = o.optInt("user_id", 0),
                    nickname = o.optString("nickname", ""),
                    content = o.optString("content", ""),
                    time = o.optString("created_at", ""),
                    isSelf = o.optInt("user_id", 0) == me,
                    color = o.optString("color", "#FF6A00"))
            }
        }.getOrElse { emptyList() }
    }

    suspend fun hornSend(roomId: Int, content: String): Boolean {
        return runCatching {
            // The type "normal" and the colour "#FF6A00" are fixed, so horn messages cannot carry
            // a caller-chosen colour.
            ApiClient.post("horn", "send", mapOf("room_id" to roomId.toString(), "content" to content, "type" to "normal", "color" to "#FF6A00"))
            true
        }.getOrDefault(false)
    }

    // ----------------- private messaging -----------------
    // 后端：GET pm.list 返回会话数组；GET pm.list?user_id=X&last_id=Y 返回会话消息
    suspend fun pmConversations(): JSONArray = runCatching {
        // Returns the raw conversation array unparsed. A missing array and a failed request both
        // yield a new empty JSONArray.
        val d = ApiClient.get("pm", "list", emptyMap())
        d.firstArray("list", "data", "conversations") ?: JSONArray()
    }.getOrDefault(JSONArray())

    /**
     * Reuses the pm/list endpoint. Adding user_id switches the reply from conversations to the
     * messages of one conversation, and a positive lastId limits it to later messages.
     */
    suspend fun pmHistory(userId: Int, lastId: Int = 0): List<ChatMessage> = runCatching {
        val p = mutableMapOf("user_id" to userId.toString())
        if (lastId > 0) p["last_id"] = lastId.toString()
        val d = ApiClient.get("pm", "list", p)
        // This return leaves pmHistory directly, through the inline runCatching, when the reply
        // has no message array.
        val arr = d.firstArray("list", "data", "messages") ?: return emptyList()
        val me = SessionManager.currentUser.id
        val out = mutableListOf<ChatMessage>()
        for (i in 0 until arr.length()) {
            val m = arr.optJSONObject(i) ?: continue
            // from_id == 我方则为 isMine
            val fromId = m.optInt("from_id", 0)
            // userId and nickname come from the sender fields from_id and from_name. The colour is
            // not passed, so the ChatMessage constructor's default applies.
            out += ChatMessage(
                id = m.optInt("id", 0),
                userId = fromId,
                nickname = m.optString("from_name", ""),
                content = m.optString("content", ""),
                time = m.optString("created_at", ""),
                isSelf = fromId == me
            )
        }
        out
    }.getOrDefault(emptyList())

    suspend fun pmSend(userId: Int, content: String): Boolean = runCatching {
        // Gives true only when the post returns without throwing.
        ApiClient.post("pm", "send", mapOf("user_id" to userId.toString(), "content" to content))
        true
    }.getOrDefault(false)

    // ----------------- gift -----------------
    // 礼物列表：GET gift.list?size=100 ; 发送：POST gift.send
    suspend fun giftList(): List<Gift> {
        val d = ApiClient.get("gift", "list", mapOf("size" to "100"))
        val arr = d.firstArray("list", "data", "gifts") ?: return emptyList()
        // Each element is parsed by Gift.from without filtering.
        return (0 until arr.length()).map { Gift.from(arr.optJSONObject(it)) }
    }

    suspend fun giftSend(roomId: Int, giftId: Int, num: Int, toId: Int = 0): Long {
        val p = mutableMapOf(
            "room_id" to roomId.toString(),
            "gift_id" to giftId.toString(),
            "num" to num.toString()
        )
        // A positive toId targets a specific receiver. Otherwise to_id is left out of the request.
        if (toId > 0) p["to_id"] = toId.toString()
        val d = ApiClient.post("gift", "send", p)
        // Reads remain_gold, falls back to remain, and uses -1 when neither is present.
        val remain = d.optLong("remain_gold", d.optLong("remain", -1L))
        // -1 means the server reported no balance, so the session coin is left untouched. For
        // example, {"remain":500} sets coin to 500 and returns 500, while {} returns -1 and
        // changes nothing.
        if (remain >= 0) {
            SessionManager.setUser(SessionManager.currentUser.copy(coin = remain))
        }
        return remain
    }

    // ----------------- room rank -----------------
    // 房间内榜单：GET room.rank → { "dragon":[..], "phoenix":[..], "group":[..] }
    // 各项：{ "nickname","val","unit" }
    suspend fun roomRank(roomId: Int): RoomRank {
        // The three boards are parsed independently, so a missing board is empty while the others
        // still fill.
        val d = ApiClient.get("room", "rank", mapOf("room_id" to roomId.toString()))
        return RoomRank(parseRank(d, "dragon"), parseRank(d, "phoenix"), parseRank(d, "group"))
    }

    private fun parseRank(d: JSONObject, key: String): List<RankItem> {
        // A missing key gives an empty board. Non-object entries are dropped, and a missing val
        // counts as 0.
        val a = d.optJSONArray(key) ?: return emptyList()
        return (0 until a.length()).mapNotNull { i ->
            val r = a.optJSONObject(i) ?: return@mapNotNull null
            RankItem(r.optString("nickname", ""), r.optLong("val", 0), r.optString("unit", ""))
        }
    }

    // ----------------- user bill -----------------
    // 金币流水：GET user.bill
    suspend fun userBill(): List<BillItem> {
        // At most 100 bill entries are asked for through the limit parameter.
        val d = ApiClient.get("user", "bill", mapOf("limit" to "100"))
        val arr = d.firstArray("list", "data", "bills", "items") ?: return emptyList()
        return (0 until arr.length()).mapNotNull { i ->
            val b = arr.optJSONObject(i) ?: return@mapNotNull null
            // Every field defaults when it is absent: numbers to 0 and strings to "".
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

    /**
     * Room carousel, microphone queue and noble level calls, and parsing of their
     * JSON responses.
     */
    // ============================================================
    // 房间轮播 / 麦位
    // ============================================================

    /** 房间轮播 (GET room/carousel) */
    suspend fun roomCarousel(): List<Room> {
        val data = ApiClient.get("room", "carousel")
        val arr = data.firstArray("list", "data", "rooms", "items") ?: return emptyList()
        // Uses the same room parser as roomList, and the reply may use any of four array keys.
        return (0 until arr.length()).map { Room.from(arr.optJSONObject(it)) }
    }

    /**
     * 麦位列表 (GET mic/list)
     * 接口返回 { "on_mic": [ ... ], "queue": [ ... ] }
     */
    suspend fun micList(roomId: Int): MicList {
        val d = ApiClient.get("mic", "list", mapOf("room_id" to roomId.toString()))
        // A missing on_mic or queue array reaches parseSeats as null and becomes an empty list.
        val onMic = parseSeats(d.optJSONArray("on_mic"))
        val queue = parseSeats(d.optJSONArray("queue"))
        return MicList(onMic, queue)
    }

    private fun parseSeats(arr: JSONArray?): List<MicSeat> {
        if (arr == null) return emptyList()
        return (0 until arr.length()).mapNotNull { i ->
            val o = arr.optJSONObject(i) ?: return@mapNotNull null
            MicSeat(
                userId = o.optInt("user_id", 0),
                nickname = o.optString("nickname", ""),
                level = o.optInt("level", 0),
                icon = o.optString("level_icon", ""),
                micType = o.optString("mic_type", ""),
                micIndex = o.optInt("mic_index", 0),
                rate = o.optInt("rate", 0),
                sort = o.optInt("sort", 0)
            )
        }
    }

    /** 上麦（排队）(POST mic/up) — room_id only. */
    suspend fun micUp(roomId: Int): Boolean {
        // Returns true whenever the post completes. A failure surfaces only as an exception from
        // ApiClient.post, so false is never returned.
        ApiClient.post("mic", "up", mapOf("room_id" to roomId.toString()))
        return true
    }

    /** 上麦（指定麦位）(POST mic/up) — carries mic_type/mic_index/rate. */
    suspend fun micUpAt(roomId: Int, micType: String, micIndex: Int, rate: Int = 0): Boolean {
        // rate is always sent, as "0" when the caller gives none. mic_index goes as a decimal
        // string.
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
        // Like micUp, this returns true on completion and reports failure only by throwing.
        ApiClient.post("mic", "down", mapOf("room_id" to roomId.toString()))
        return true
    }

    /**
     * 计时心跳 (POST mic/watch). Returns the current rate.
     */
    suspend fun micWatch(roomId: Int, userId: Int): Long {
        // The user id comes from the caller rather than from SessionManager.
        val d = ApiClient.post("mic", "watch", mapOf(
            "room_id" to roomId.toString(), "user_id" to userId.toString()
        ))
        // Returns 0 when the reply carries no rate.
        return d.optLong("rate", 0)
    }

    // ============================================================
    // 贵族 (user/noble_levels, user/noble_buy)
    // ============================================================

    /** 贵族等级列表 (GET user/noble_levels) */
    suspend fun nobleLevels(): List<NobleLevel> {
        val data = ApiClient.get("user", "noble_levels")
        val arr = data.firstArray("list", "data", "levels", "items") ?: return emptyList()
        return (0 until arr.length()).mapNotNull { i ->
            val o = arr.optJSONObject(i) ?: return@mapNotNull null
            // Entries that are not objects are skipped, and a missing field gets 0 or "".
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
        // A failed purchase request propagates to the caller.
        val d = ApiClient.post("user", "noble_buy", mapOf("level" to level.toString()))
        // Refreshes the session user after buying. Any error from the refresh is swallowed, so a
        // purchase that went through still returns its expiry.
        try { SessionManager.refresh() } catch (_: Throwable) {}
        // Returns "" when the reply has no expire field.
        return d.optString("expire", "")
    }

    // Any failure of the request is reported as false.
    suspend fun agentOpen(username: String, password: String, nickname: String): Boolean = try {
        // Sends the same fields as register, including the fixed device "android".
        ApiClient.post("agent", "open", mapOf(
            "username" to username, "password" to password,
            "nickname" to nickname, "device" to "android"))
        true
    } catch (e: Throwable) { false }

    suspend fun agentTeam(): List<TeamMember> {
        // A failed request throws; only a missing array becomes an empty list.
        val data = ApiClient.get("agent", "team")
        val arr = data.firstArray("list", "data", "team", "items") ?: return emptyList()
        // A missing id becomes 0, and missing text fields become "" through the opt getters.
        return (0 until arr.length()).mapNotNull { i ->
            (arr.optJSONObject(i) ?: return@mapNotNull null).let { TeamMember(it.optInt("id"), it.optString("username"), it.optString("nickname"), it.optString("created_at")) }
        }
    }

    suspend fun bossState(): BossState? {
        val d = ApiClient.get("boss", "state")
        // Returns null when the reply has no "state" object. Otherwise the state is parsed by
        // mapBossState.
        return mapBossState(d.optJSONObject("state"))
    }
    /**
     * Shared by bossState, bossJoin and bossHit, so all three read the boss state in the same way.
     */
    private fun mapBossState(s: JSONObject?): BossState? {
        if (s == null) return null
        val fighters = mutableListOf<BossFighter>()
        val arr = s.optJSONArray("fighters")
        // A missing fighters array leaves the list empty, and non-object entries are skipped.
        if (arr != null) for (i in 0 until arr.length()) {
            val f = arr.optJSONObject(i) ?: continue
            // The arguments are positional, so their order must match the BossFighter constructor.
            fighters.add(BossFighter(f.optInt("user_id"), f.optString("name"), f.optLong("damage"), f.optBoolean("paid"), f.optInt("hp"), f.optInt("max_hp"), f.optBoolean("dead")))
        }
        // The arguments are positional as well, so their order must match the BossState
        // constructor.
        return BossState(
            s.optBoolean("active"), s.optBoolean("killed"), s.optString("boss_id"),
            s.optString("pet_name"), s.optString("pet_url"), s.optInt("level"),
            s.optInt("room_id"), s.optInt("fee"), s.optLong("hp"), s.optLong("max_hp"),
            s.optString("started_at"), s.optString("killed_at"), fighters
        )
    }
    suspend fun bossJoin(roomId: Int): BossJoinResult {
        val d = ApiClient.post("boss", "join", mapOf("room_id" to roomId.toString()))
        // The state may be null when the reply has no state object. remain_gold defaults to 0, and
        // unlike giftSend this call does not update the session coin.
        return BossJoinResult(mapBossState(d.optJSONObject("state")), d.optLong("remain_gold"), d.optString("msg"))
    }
    /**
     * Collects the reward entries and the post-hit state from a single reply.
     */
    suspend fun bossHit(roomId: Int): BossHitResult {
        val d = ApiClient.post("boss", "hit", mapOf("room_id" to roomId.toString()))
        val rewards = mutableListOf<BossReward>()
        val arr = d.optJSONArray("rewards")
        // A missing rewards array gives an empty list, and non-object entries are skipped.
        if (arr != null) for (i in 0 until arr.length()) {
            val r = arr.optJSONObject(i) ?: continue
            rewards.add(BossReward(r.optInt("user_id"), r.optString("name"), r.optInt("gift_id"), r.optString("gift_name")))
        }
        return BossHitResult(d.optInt("damage"), d.optBoolean("killed"), rewards, mapBossState(d.optJSONObject("state")))
    }

    suspend fun search(keyword: String): SearchResult {
        // The keyword is sent as given, even when it is empty.
        val d = ApiClient.get("search", "index", mapOf("keyword" to keyword))
        val rooms = mutableListOf<Room>(); val users = mutableListOf<User>()
        // rooms and users are read independently, and each one left out of the reply stays an
        // empty list.
        d.optJSONArray("rooms")?.let { for (i in 0 until it.length()) rooms.add(Room.from(it.optJSONObject(i))) }
        d.optJSONArray("users")?.let { for (i in 0 until it.length()) users.add(User.from(it.optJSONObject(i))) }
        return SearchResult(rooms, users)
    }

    /**
     * A null object becomes a default UserPet, so callers always get a value back.
     */
    private fun parseUserPet(o: JSONObject?): UserPet =
        if (o == null) UserPet() else UserPet(o.optString("uid"), o.optString("file"), o.optString("name"), o.optString("cat_name"),
            o.optString("element"), o.optString("url"), o.optInt("level"), o.optInt("exp"), o.optString("nickname"))

    suspend fun petList(): List<PetItem> {
        val data = ApiClient.get("pet", "list")
        // Only the "list" key is tried here, unlike most list calls.
        val arr = data.firstArray("list") ?: return emptyList()
        return (0 until arr.length()).mapNotNull { i ->
            val o = arr.optJSONObject(i) ?: return@mapNotNull null
            PetItem(o.optString("file"), o.optString("name"), o.optString("cat_name"), o.optString("element"),
                o.optInt("price"), o.optString("url"), o.optBoolean("owned"))
        }
    }

    // Pet, game, shop and bank requests: each fetches data through ApiClient and turns the reply into models.
    // ── Pets ──────────────────────────────────────────────────────────────

    suspend fun petMine(): List<UserPet> {
        // A failed request throws here and is not caught, unlike the buy and train calls.
        val data = ApiClient.get("pet", "mine")
        val arr = data.firstArray("list") ?: return emptyList()
        // List(n) keeps one entry per array slot, so a non-object slot becomes a default UserPet
        // instead of being dropped.
        return List(arr.length()) { parseUserPet(arr.optJSONObject(it)) }
    }

    suspend fun petBuy(file: String): Boolean {
        // Gives true only when the post returns without throwing.
        return runCatching { ApiClient.post("pet", "buy", mapOf("file" to file)); true }.getOrDefault(false)
    }

    suspend fun petRecruit(cost: Long, count: Int = 1): List<UserPet> {
        // cost and count go as decimal strings. A failed request propagates to the caller.
        val data = ApiClient.post("pet", "recruit", mapOf("cost" to "$cost", "count" to "$count"))
        val arr = data.firstArray("list") ?: return emptyList()
        return List(arr.length()) { parseUserPet(arr.optJSONObject(it)) }
    }

    suspend fun petTrain(uid: String, exp: Int, gold: Long): Boolean =
        runCatching { ApiClient.post("pet", "train", mapOf("uid" to uid, "exp" to "$exp", "gold" to "$gold")); true }.getOrDefault(false)

    // ── Game ──────────────────────────────────────────────────────────────

    suspend fun playSpin(bet: Long, pick: Int): SpinResult {
        val d = ApiClient.post("game", "spin", mapOf("bet" to "$bet", "pick" to "$pick"))
        // There is no presence check here, unlike giftSend. The session coin is set to gold, which
        // is 0 when the reply omits it.
        val gold = d.optLong("gold", 0L)
        SessionManager.setUser(SessionManager.currentUser.copy(coin = gold))
        // The arguments are positional: winning position, multiplier, win flag, reward and new
        // balance.
        return SpinResult(d.optInt("win_pos", 0), d.optInt("mult", 0), d.optBoolean("win", false), d.optLong("reward", 0L), gold)
    }

    // ── Shop ──────────────────────────────────────────────────────────────

    suspend fun shopCategories(): List<ShopCategory> {
        val data = ApiClient.get("shop", "categories")
        val arr = data.firstArray("list", "data", "categories") ?: return emptyList()
        // Each array slot is parsed by ShopCategory.from, without filtering.
        return List(arr.length()) { ShopCategory.from(arr.optJSONObject(it)) }
    }

    suspend fun shopList(catId: Int = 0): List<ShopGoods> {
        // A positive catId filters by category. Otherwise no parameter is sent.
        val p = if (catId > 0) mapOf("cat_id" to "$catId") else emptyMap()
        val data = ApiClient.get("shop", "list", p)
        val arr = data.firstArray("list", "data", "goods") ?: return emptyList()
        return List(arr.length()) { ShopGoods.from(arr.optJSONObject(it)) }
    }

    /**
     * The goods id is a String, unlike the numeric ids in the other calls. The function gives
     * false only on an exception.
     */
    suspend fun shopBuy(goodsId: String): Boolean =
        runCatching { ApiClient.post("shop", "buy", mapOf("goods_id" to goodsId)); true }.getOrDefault(false)

    // ── Bank ──────────────────────────────────────────────────────────────

    suspend fun bankIndex(): BankInfo {
        val d = ApiClient.get("bank", "index")
        return BankInfo(
            d.optLong("gold", d.optLong("balance", 0L)),
            d.optLong("points", 0L),
            d.optDouble("gold_to_points_rate", 0.0),
            d.optDouble("points_to_gold_rate", 0.0)
        )
    }

    /**
     * 业务 API 封装：背包、银行兑换、送礼、棋牌、团战、抢凳子、拔河、挖宝等接口的薄封装。
     */
    // ===== 背包 =====
    suspend fun bagList(): List<BagItem> {
        val d = ApiClient.get("bag", "list")
        // The reply may use list, data, bag or items for the array, tried in that order.
        val arr = d.firstArray("list", "data", "bag", "items") ?: return emptyList()
        return List(arr.length()) { BagItem.from(arr.optJSONObject(it)) }
    }

    // ===== 银行 =====
    suspend fun bankExchange(type: String, amount: Long): Boolean {
        // type is passed through unchanged. The function gives false only when the post throws.
        return runCatching { ApiClient.post("bank", "exchange", mapOf("type" to type, "amount" to amount.toString())); true }.getOrDefault(false)
    }
    // ===== 送礼（从背包）=====
    suspend fun giftSendFromBag(roomId: Int, giftId: Int, num: Int, toId: Int = 0, anonymous: Boolean = false): Boolean {
        // Uses the same gift/send endpoint as giftSend, but from_bag "1" marks the gift as drawn
        // from the bag.
        val p = mutableMapOf(
            "room_id" to roomId.toString(),
            "gift_id" to giftId.toString(),
            "num" to num.toString(),
            "from_bag" to "1"
        )
        if (toId > 0) p["to_id"] = toId.toString()
        // anonymous is added only when it is true. This call returns a Boolean and does not read
        // the balance or update the session.
        if (anonymous) p["anonymous"] = "1"
        return runCatching { ApiClient.post("gift", "send", p); true }.getOrDefault(false)
    }

    // ===== 棋牌（房间 / 匹配 / 对弈）=====
    suspend fun chessConfig(): JSONObject = ApiClient.get("chess", "config")
    /** 大厅列表：待加入的房间。 */
    suspend fun chessLobby(): List<ChessLobby> {
        // The reply may use list, data or lobby for the array.
        val arr = ApiClient.get("chess", "lobby").firstArray("list", "data", "lobby") ?: return emptyList()
        // Non-object slots become null here and are removed by filterNotNull.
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
    /**
     * Calls the two-argument post form with no parameters.
     */
    suspend fun chessCancel(): JSONObject = ApiClient.post("chess", "cancel")
    suspend fun chessMove(from: String, to: String): JSONObject =
        ApiClient.post("chess", "move", mapOf("from" to from, "to" to to))
    suspend fun chessResign(): JSONObject = ApiClient.post("chess", "resign")
    suspend fun chessDraw(): JSONObject = ApiClient.post("chess", "draw")
    /**
     * Returns the raw state object, and the caller reads it directly.
     */
    suspend fun chessState(): JSONObject = ApiClient.get("chess", "state")

    // ===== 团战（列表 / 报名 / 状态）=====
    suspend fun tuanzhanList(): List<TuanzhanItem> {
        // Non-object entries are dropped through the same nullable-then-filterNotNull pattern as
        // chessLobby.
        val arr = ApiClient.get("tuanzhan", "list").firstArray("list", "data", "tuanzhan") ?: return emptyList()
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
    /**
     * Returns the raw reply, and the caller checks the result fields.
     */
    suspend fun tuanzhanJoin(id: String): JSONObject = ApiClient.post("tuanzhan", "join", mapOf("id" to id))
    suspend fun tuanzhanState(): JSONObject = ApiClient.get("tuanzhan", "state")

    // ===== 抢凳子 =====
    suspend fun qdStatus(roomId: Int): JSONObject = ApiClient.post("qiangdengzi", "status", mapOf("roomId" to roomId.toString()))
    /**
     * These calls send the key "roomId" in camel case, where most other calls use "room_id".
     */
    suspend fun qdEnter(roomId: Int, size: Int): JSONObject = ApiClient.post("qiangdengzi", "enter", mapOf("roomId" to roomId.toString(), "size" to size.toString()))
    suspend fun qdLeave(roomId: Int): JSONObject = ApiClient.post("qiangdengzi", "leave", mapOf("roomId" to roomId.toString()))
    suspend fun qdGrab(roomId: Int): JSONObject = ApiClient.post("qiangdengzi", "grab", mapOf("roomId" to roomId.toString()))
    suspend fun qdReset(roomId: Int): JSONObject = ApiClient.post("qiangdengzi", "reset", mapOf("roomId" to roomId.toString()))

    // ===== 拔河 =====
    suspend fun tugStatus(roomId: Int): JSONObject = ApiClient.post("tugofwar", "status", mapOf("roomId" to roomId.toString()))
    suspend fun tugJoin(roomId: Int, side: String): JSONObject = ApiClient.post("tugofwar", "join", mapOf("roomId" to roomId.toString(), "side" to side))
    /**
     * side is sent only when it is non-empty. Otherwise the request carries just roomId.
     */
    suspend fun tugLeave(roomId: Int, side: String = ""): JSONObject =
        ApiClient.post("tugofwar", "leave", if (side.isEmpty()) mapOf("roomId" to roomId.toString()) else mapOf("roomId" to roomId.toString(), "side" to side))
    suspend fun tugSkill(roomId: Int, side: String): JSONObject = ApiClient.post("tugofwar", "skill", mapOf("roomId" to roomId.toString(), "side" to side))
    /**
     * Like the other tug-of-war calls, this returns the raw reply unparsed.
     */
    suspend fun tugStart(roomId: Int): JSONObject = ApiClient.post("tugofwar", "start", mapOf("roomId" to roomId.toString()))

    // ===== 挖宝 =====
    suspend fun wabaoState(): JSONObject = ApiClient.post("wabao", "state", emptyMap())
    /**
     * These calls use POST even for reads, always with an empty parameter map.
     */
    suspend fun wabaoRecords(): JSONObject = ApiClient.post("wabao", "records", emptyMap())
    suspend fun wabaoHire(lv: Int): JSONObject = ApiClient.post("wabao", "hire", mapOf("lv" to lv.toString()))
    suspend fun wabaoTick(): JSONObject = ApiClient.post("wabao", "tick", emptyMap())
    suspend fun wabaoRank(): JSONObject = ApiClient.post("wabao", "rank", emptyMap())

    // ===== sxdt =====
    suspend fun sxdtState(): JSONObject = ApiClient.post("sxdt", "state", emptyMap())
    /**
     * Returns the raw reply, as the other sxdt calls do.
     */
    suspend fun sxdtBag(): JSONObject = ApiClient.post("sxdt", "bag", emptyMap())

    /**
     * Holds the two seat lists built by micList: occupied seats and the waiting queue.
     */
    data class MicList(val onMic: List<MicSeat>, val queue: List<MicSeat>)
    /**
     * The start and end times are kept as the strings the server sends, and fee and signupMin
     * default to 0.
     */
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
        ApiClient.get("bulletin", "list").firstArray("list", "data", "bullets", "bulletins")
            ?.let { arr -> List(arr.length()) { Bulletin.from(arr.optJSONObject(it)) } }
            ?: emptyList()

    // ============== 官方服务(客服私信) ==============

    /** 官方服务号列表 */
    suspend fun serviceOfficials(): List<ServiceOfficial> =
        ApiClient.get("service", "officials").firstArray("list", "data", "officials")
            ?.let { arr -> List(arr.length()) { ServiceOfficial.from(arr.optJSONObject(it)) } }
            ?: emptyList()

    /** 拉取官方服务消息。userId>0 时按指定用户拉取；否则不带 user_id */
    suspend fun serviceList(userId: Int): List<ServiceMsg> {
        // user_id is sent only when it is positive. With 0, the request carries no parameters.
        val p = if (userId > 0) mapOf("user_id" to userId.toString()) else emptyMap()
        val arr = ApiClient.get("service", "list", p).firstArray("list", "data", "messages") ?: return emptyList()
        val me = SessionManager.currentUser.id
        // The current user id goes to each ServiceMsg.from call, and every array slot produces one
        // message.
        return List(arr.length()) { ServiceMsg.from(arr.optJSONObject(it), me) }
    }

    /** 发送官方服务消息。userId>0 时附带 user_id。成功返回 true，失败返回 false */
    suspend fun serviceSend(content: String, userId: Int = 0): Boolean = try {
        // buildMap adds user_id only for a positive userId, so the content alone is sent
        // otherwise.
        val p = buildMap { put("content", content); if (userId > 0) put("user_id", userId.toString()) }
        ApiClient.post("service", "send", p); true
    } catch (_: Throwable) { false }

    /** 标记指定用户消息全部已读 */
    suspend fun serviceRead(userId: Int): Boolean = try {
        // Gives true only when the post returns without throwing.
        ApiClient.post("service", "read", mapOf("user_id" to userId.toString())); true
    } catch (_: Throwable) { false }

}
