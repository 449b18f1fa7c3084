/*
 * Builds a bag entry from a JSON object: each missing key falls back to 0 or an empty string.
 */
package com.elvatia.android.data.model

import org.json.JSONObject

data class BagItem(
    val id: Int,
    val name: String,
    val goodsType: String,
    val expireAt: String,
    val refId: Int,
    val num: Int,
) {
    companion object {
        fun from(j: JSONObject?): BagItem {
            // A null object gives an item with every field zero or empty.
            if (j == null) return BagItem(0, "", "", "", 0, 0)
            return BagItem(
                j.optInt("id", 0),
                j.optString("name", ""),
                j.optString("goods_type", ""),
                j.optString("expire_at", ""),
                j.optInt("ref_id", 0),
                j.optInt("num", 0),
            )
        }
    }
}
