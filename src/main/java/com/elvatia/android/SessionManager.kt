/*
 * Holds the signed-in user in memory and keeps a JSON copy in private shared preferences. init
 * must run before refresh, setUser, save or logout, because it sets prefs and restores any stored
 * user. Each change to the user is written back through save, and logout resets to an empty User
 * and removes the stored copy.
 */
package com.elvatia.android

import android.content.Context
import android.content.SharedPreferences
import com.elvatia.android.data.model.User
import org.json.JSONObject

object SessionManager {
    private lateinit var prefs: SharedPreferences
    private const val PREFS = "hn_session"
    private const val KEY_USER = "user_json"

    var currentUser: User = User()
        private set

    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val raw = prefs.getString(KEY_USER, null)
        if (raw != null) {
            // A stored string that fails to parse is ignored, so the default User stays.
            try { currentUser = User.from(JSONObject(raw)) } catch (e: Throwable) {}
        }
    }

    /**
     * Any id of zero or below counts as logged out.
     */
    val isLoggedIn: Boolean get() = currentUser.id > 0

    suspend fun refresh() {
        currentUser = Api.me()
        save()
    }

    fun setUser(u: User) { currentUser = u; save() }

    fun save() {
        val user = currentUser
        prefs.edit().putString(KEY_USER, JSONObject().apply {
            put("id", user.id); put("username", user.username)
            put("nickname", user.nickname); put("avatar", user.avatar)
            put("coin", user.coin); put("points", user.points)
            put("level", user.level); put("vip", user.vip)
            put("role", user.role); put("bio", user.bio)
        }.toString()).apply()
    }

    fun logout() {
        currentUser = User()
        prefs.edit().remove(KEY_USER).apply()
        ApiClient.clearSession()
    }
}
