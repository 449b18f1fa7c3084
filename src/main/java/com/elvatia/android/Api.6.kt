package com.elvatia.android

import com.elvatia.android.data.model.BankInfo
import com.elvatia.android.data.model.ShopCategory
import com.elvatia.android.data.model.ShopGoods
import com.elvatia.android.data.model.SpinResult
import com.elvatia.android.data.model.UserPet
import org.json.JSONObject

// Pet, game, shop and bank requests: each fetches data through ApiClient and turns the reply into models.
object Api {

    // ── Pets ──────────────────────────────────────────────────────────────

    suspend fun petMine(): List<UserPet> {
        // A non-object reply throws ClassCastException here, which is not caught, unlike the buy
        // and train calls.
        val data = ApiClient.get("pet", "mine") as JSONObject
        val arr = firstArray(data, "list") ?: return emptyList()
        return List(arr.length()) { parseUserPet(arr.optJSONObject(it)) }
    }

    suspend fun petBuy(file: String): Boolean {
        // Any failure in the request becomes false and the reply body is ignored, so callers
        // cannot tell why a purchase failed.
        return runCatching { ApiClient.post("pet", "buy", mapOf("file" to file)); true }.getOrDefault(false)
    }

    suspend fun petRecruit(cost: Long, count: Int = 1): List<UserPet> {
        // Numbers are sent as decimal strings.
        val data = ApiClient.post("pet", "recruit", mapOf("cost" to "$cost", "count" to "$count")) as JSONObject
        val arr = firstArray(data, "list") ?: return emptyList()
        return List(arr.length()) { parseUserPet(arr.optJSONObject(it)) }
    }

    suspend fun petTrain(uid: String, exp: Int, gold: Long): Boolean =
        runCatching { ApiClient.post("pet", "train", mapOf("uid" to uid, "exp" to "$exp", "gold" to "$gold")); true }.getOrDefault(false)

    // ── Game ──────────────────────────────────────────────────────────────

    suspend fun playSpin(bet: Long, pick: Int): SpinResult {
        val d = ApiClient.post("game", "spin", mapOf("bet" to "$bet", "pick" to "$pick")) as JSONObject
        val gold = d.optLong("gold", 0L)
        // The server's gold replaces the cached user's gold after each spin; a reply without
        // "gold" sets it to 0.
        SessionManager.setUser(SessionManager.currentUser.copy(gold = gold))
        return SpinResult(d.optInt("win_pos", 0), d.optInt("mult", 0), d.optBoolean("win", false), d.optLong("reward", 0L), gold)
    }

    // ── Shop ──────────────────────────────────────────────────────────────

    suspend fun shopCategories(): List<ShopCategory> {
        val data = ApiClient.get("shop", "categories") as JSONObject
        // If none of these keys gives an array, the result is an empty list.
        val arr = firstArray(data, "list", "data", "categories") ?: return emptyList()
        return List(arr.length()) { ShopCategory.from(arr.optJSONObject(it)) }
    }

    suspend fun shopList(catId: Int = 0): List<ShopGoods> {
        // A catId of 0 or below sends no "cat_id" filter.
        val p = if (catId > 0) mapOf("cat_id" to "$catId") else emptyMap()
        val data = ApiClient.get("shop", "list", p) as JSONObject
        val arr = firstArray(data, "list", "data", "goods") ?: return emptyList()
        return List(arr.length()) { ShopGoods.from(arr.optJSONObject(it)) }
    }

    suspend fun shopBuy(goodsId: String): Boolean =
        runCatching { ApiClient.post("shop", "buy", mapOf("goods_id" to goodsId)); true }.getOrDefault(false)

    // ── Bank ──────────────────────────────────────────────────────────────

    suspend fun bankIndex(): BankInfo {
        val d = ApiClient.get("bank", "index") as JSONObject
        return BankInfo(
            d.optLong("gold", d.optLong("balance", 0L)),
            d.optLong("points", 0L),
            d.optDouble("gold_to_points_rate", 0.0),
            d.optDouble("points_to_gold_rate", 0.0)
        )
    }

}
