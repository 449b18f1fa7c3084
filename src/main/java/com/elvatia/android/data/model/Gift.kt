/*
 * Gift record that from builds from JSON, tolerating null input and missing keys by using zeros
 * and empty strings.
 */
package com.elvatia.android.data.model

import org.json.JSONObject

data class Gift(val id: Int, val name: String, val icon: String, val price: Int,
                val catId: Int = 0, val catName: String = "") {
    companion object {
        fun from(j: JSONObject?): Gift {
            if (j == null) return Gift(0,"","",0,0,"")
            // Falls back to "gift_id" when "id" is absent.
            val id = j.optInt("id", j.optInt("gift_id", 0))
            return Gift(id, j.optString("name",""), j.optString("icon",""),
                j.optInt("price",0), j.optInt("cat_id",0), j.optString("cat_name",""))
        }
    }
}
