/*
 * Builds a chat message from a JSON object and marks it as the viewer's own when its user_id
 * equals the meUid that is passed in.
 */
package com.elvatia.android.data.model

import org.json.JSONObject

data class ServiceMsg(
    val id: Int,
    val fromMe: Boolean,
    val content: String,
    val time: String
) {
    companion object {
        fun from(j: JSONObject?, meUid: Int): ServiceMsg {
            // A null object or a missing user_id gives 0.
            val uid = j?.optInt("user_id", 0) ?: 0
            return ServiceMsg(
                id = j?.optInt("id", 0) ?: 0,
                fromMe = uid == meUid,
                content = j?.optString("content", "") ?: "",
                time = j?.optString("created_at", "") ?: ""
            )
        }
    }
}
