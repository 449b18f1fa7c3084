/*
 * Reads a shop category's id and name from JSON; null input or missing fields give 0 and empty
 * text.
 */
package com.elvatia.android.data.model

import org.json.JSONObject

data class ShopCategory(
    val id: Int,
    val name: String
) {
    companion object {
        fun from(j: JSONObject?): ShopCategory {
            if (j == null) return ShopCategory(0, "")
            return ShopCategory(j.optInt("id", 0), j.optString("name", ""))
        }
    }
}
