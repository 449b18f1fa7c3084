package com.elvatia.android

import com.elvatia.android.data.model.BossFighter
import com.elvatia.android.data.model.BossHitResult
import com.elvatia.android.data.model.BossJoinResult
import com.elvatia.android.data.model.BossReward
import com.elvatia.android.data.model.BossState
import com.elvatia.android.data.model.PetItem
import com.elvatia.android.data.model.Room
import com.elvatia.android.data.model.SearchResult
import com.elvatia.android.data.model.TeamMember
import com.elvatia.android.data.model.User
import com.elvatia.android.data.model.UserPet
import org.json.JSONArray
import org.json.JSONObject

object Api {

    // Any failure of the request is reported as false.
    suspend fun agentOpen(username: String, password: String, nickname: String): Boolean = try {
        // The response body is ignored. Success means only that the call returned without
        // throwing.
        ApiClient.post("agent", "open", mapOf(
            "username" to username, "password" to password,
            "nickname" to nickname, "device" to "android"))
        true
    } catch (e: Throwable) { false }

    suspend fun agentTeam(): List<TeamMember> {
        // A response that is not a JSON object fails the cast and throws; only a missing array
        // becomes an empty list.
        val data = ApiClient.get("agent", "team") as JSONObject
        val arr = firstArray(data, "list", "data", "team", "items") ?: return emptyList()
        // Entries that are not JSON objects are dropped rather than failing the whole list.
        return (0 until arr.length()).mapNotNull { i ->
            (arr.optJSONObject(i) ?: return@mapNotNull null).let { TeamMember(it.optInt("id"), it.optString("username"), it.optString("nickname"), it.optString("created_at")) }
        }
    }

    suspend fun bossState(): BossState? {
        val d = ApiClient.get("boss", "state") as JSONObject
        return mapBossState(d.optJSONObject("state"))
    }
    /**
     * A missing state object means no boss data and yields null. Missing fields fall back to the
     * org.json defaults of 0, "" or false.
     */
    private fun mapBossState(s: JSONObject?): BossState? {
        if (s == null) return null
        val fighters = mutableListOf<BossFighter>()
        val arr = s.optJSONArray("fighters")
        if (arr != null) for (i in 0 until arr.length()) {
            // Non-object fighter entries are skipped, so the list can be shorter than the array.
            val f = arr.optJSONObject(i) ?: continue
            fighters.add(BossFighter(f.optInt("user_id"), f.optString("name"), f.optLong("damage"), f.optBoolean("paid"), f.optInt("hp"), f.optInt("max_hp"), f.optBoolean("dead")))
        }
        return BossState(
            s.optBoolean("active"), s.optBoolean("killed"), s.optString("boss_id"),
            s.optString("pet_name"), s.optString("pet_url"), s.optInt("level"),
            s.optInt("room_id"), s.optInt("fee"), s.optLong("hp"), s.optLong("max_hp"),
            s.optString("started_at"), s.optString("killed_at"), fighters
        )
    }
    suspend fun bossJoin(roomId: Int): BossJoinResult {
        // The room id goes out as a string because the request parameters are string-valued.
        val d = ApiClient.post("boss", "join", mapOf("room_id" to roomId.toString())) as JSONObject
        // The state is null when the response carries no state object.
        return BossJoinResult(mapBossState(d.optJSONObject("state")), d.optLong("remain_gold"), d.optString("msg"))
    }
    suspend fun bossHit(roomId: Int): BossHitResult {
        val d = ApiClient.post("boss", "hit", mapOf("room_id" to roomId.toString())) as JSONObject
        val rewards = mutableListOf<BossReward>()
        val arr = d.optJSONArray("rewards")
        if (arr != null) for (i in 0 until arr.length()) {
            val r = arr.optJSONObject(i) ?: continue
            rewards.add(BossReward(r.optInt("user_id"), r.optString("name"), r.optInt("gift_id"), r.optString("gift_name")))
        }
        // The rewards list is empty when the array is absent.
        return BossHitResult(d.optInt("damage"), d.optBoolean("killed"), rewards, mapBossState(d.optJSONObject("state")))
    }

    suspend fun search(keyword: String): SearchResult {
        val d = ApiClient.get("search", "index", mapOf("keyword" to keyword)) as JSONObject
        val rooms = mutableListOf<Room>(); val users = mutableListOf<User>()
        d.optJSONArray("rooms")?.let { for (i in 0 until it.length()) rooms.add(Room.from(it.optJSONObject(i))) }
        d.optJSONArray("users")?.let { for (i in 0 until it.length()) users.add(User.from(it.optJSONObject(i))) }
        return SearchResult(rooms, users)
    }

    /**
     * A null object gives a default UserPet instead of null.
     */
    private fun parseUserPet(o: JSONObject?): UserPet =
        if (o == null) UserPet() else UserPet(o.optString("uid"), o.optString("file"), o.optString("name"), o.optString("cat_name"),
            o.optString("element"), o.optString("url"), o.optInt("level"), o.optInt("exp"), o.optString("nickname"))

    suspend fun petList(): List<PetItem> {
        val data = ApiClient.get("pet", "list") as JSONObject
        val arr = firstArray(data, "list") ?: return emptyList()
        return (0 until arr.length()).mapNotNull { i ->
            val o = arr.optJSONObject(i) ?: return@mapNotNull null
            PetItem(o.optString("file"), o.optString("name"), o.optString("cat_name"), o.optString("element"),
                o.optInt("price"), o.optString("url"), o.optBoolean("owned"))
        }
    }

}
