/*
 * Holds a user's profile, balances and ranks, parsed from JSON by the companion factory; every
 * field has a default, so a null object gives an all-empty user.
 */
package com.elvatia.android.data.model

import org.json.JSONObject

data class User(
    val id: Int = 0,
    val username: String = "",
    val nickname: String = "",
    val avatar: String = "",
    val coin: Long = 0,
    val points: Long = 0,
    val level: Int = 0,
    val vip: Int = 0,
    val role: String = "",
    val bio: String = "",
    val petUrl: String = ""
) {
    companion object {
        fun from(j: JSONObject?): User {
            if (j == null) return User()
            // Keys that are absent take the shown defaults; nickname uses username and coin uses
            // the gold key when their own keys are absent, so {"username":"a","gold":5} gives
            // nickname "a" and coin 5.
            return User(
                id = j.optInt("id", 0),
                username = j.optString("username", ""),
                nickname = j.optString("nickname", j.optString("username", "")),
                avatar = j.optString("avatar", ""),
                coin = j.optLong("coin", j.optLong("gold", 0)),
                points = j.optLong("points", 0),
                level = j.optInt("level", 0),
                vip = j.optInt("vip", 0),
                role = j.optString("role", ""),
                bio = j.optString("bio", ""),
                petUrl = j.optString("pet_url", "")
            )
        }
    }
}
