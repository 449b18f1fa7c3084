/*
 * Reads a service account's uid, nickname and online flag from JSON; absent fields fall back to 0,
 * empty text and false.
 */
package com.elvatia.android.data.model

import org.json.JSONObject

data class ServiceOfficial(
    val uid: Int,
    val nickname: String,
    val online: Boolean
) {
    companion object {
        fun from(j: JSONObject?): ServiceOfficial {
            // Null input gives the same defaults as an empty object.
            if (j == null) return ServiceOfficial(0, "", false)
            return ServiceOfficial(
                uid = j.optInt("uid", 0),
                nickname = j.optString("nickname", ""),
                online = j.optBoolean("online", false)
            )
        }
    }
}
