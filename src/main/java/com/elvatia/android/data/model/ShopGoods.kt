/*
 * Parses a shop item from a JSON object into typed fields; a null object or any absent field falls
 * back to 0 or empty text.
 */
package com.elvatia.android.data.model

import org.json.JSONObject

data class ShopGoods(
    val id: Int,
    val goodsId: String,
    val name: String,
    val type: String,
    val price: Int,
    val currency: String,
    val days: Int,
    val description: String
) {
    companion object {
        fun from(j: JSONObject?): ShopGoods {
            if (j == null) return ShopGoods(0, "", "", "", 0, "", 0, "")
            // optInt truncates decimals and parses numeric strings, so a price of 9.99 becomes 9
            // and "10" becomes 10.
            return ShopGoods(
                id = j.optInt("id", 0),
                goodsId = j.optString("goods_id", ""),
                name = j.optString("name", ""),
                type = j.optString("type", ""),
                price = j.optInt("price", 0),
                currency = j.optString("currency", ""),
                days = j.optInt("days", 0),
                description = j.optString("description", "")
            )
        }
    }
}
