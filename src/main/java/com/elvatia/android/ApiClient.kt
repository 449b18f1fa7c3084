/*
 * Sends every request to one PHP endpoint, naming the handler with an act query value built as
 * module.action, and returns the data object of a JSON reply whose code is 0. init must run before
 * any other call, because it loads the saved server URL and builds the HTTP client. get and post
 * switch to the IO dispatcher and share the private request path. Server cookies sit in a jar that
 * reloads them from preferences when it is created and rewrites them after each change, so a
 * session survives process restarts.
 */
package com.elvatia.android

import android.content.Context
import android.content.SharedPreferences
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * 统一走 api/index.php 入口。Cookie 持久化，并随匹配的请求自动携带。
 */
object ApiClient {
    private const val PREFS = "hn_api"
    private const val KEY_SERVER = "server_url"
    private const val DEF_SERVER = "http://203.0.113.10"

    private lateinit var prefs: SharedPreferences
    private lateinit var cookiePrefs: SharedPreferences
    private lateinit var client: OkHttpClient

    var serverUrl: String = DEF_SERVER
        private set

    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        cookiePrefs = context.getSharedPreferences("hn_api_cookies", Context.MODE_PRIVATE)
        serverUrl = prefs.getString(KEY_SERVER, DEF_SERVER) ?: DEF_SERVER
        // Only these four exact loopback spellings are replaced by the default and saved back;
        // other forms, such as one with a port, are kept.
        if (serverUrl == "http://127.0.0.1" || serverUrl == "http://127.0.0.1/"
            || serverUrl == "http://localhost" || serverUrl == "http://localhost/") {
            serverUrl = DEF_SERVER
            prefs.edit().putString(KEY_SERVER, serverUrl).apply()
        }
        client = OkHttpClient.Builder()
            .cookieJar(PersistentCookieJar(cookiePrefs))
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build()
    }

    fun setServerUrl(url: String) {
        // Surrounding spaces and all trailing slashes are removed, so apiBase, which appends
        // "/api/index.php", never forms a double slash.
        serverUrl = url.trim().trimEnd('/')
        prefs.edit().putString(KEY_SERVER, serverUrl).apply()
    }

    /**
     * If serverUrl does not parse as a URL, the default host is returned instead of an exception.
     */
    fun serverHost(): String = runCatching { URL(serverUrl).host }.getOrDefault("203.0.113.10")

    val apiBase: String get() = "$serverUrl/api/index.php"

    /** 清空 Cookie。 */
    fun clearSession() { cookiePrefs.edit().clear().apply(); client = client.newBuilder().cookieJar(PersistentCookieJar(cookiePrefs)).build() }

    // GET：query = act=模块.动作
    suspend fun get(module: String, action: String, params: Map<String, String> = emptyMap()): JSONObject =
        withContext(Dispatchers.IO) { request("GET", module, action, params) }

    suspend fun post(module: String, action: String, params: Map<String, String> = emptyMap()): JSONObject =
        withContext(Dispatchers.IO) { request("POST", module, action, params) }

    private fun request(method: String, module: String, action: String, params: Map<String, String>): JSONObject {
        // For GET, each value is URL-encoded into the query after act, while keys are appended as
        // given; for POST, the params go into a form body and the query carries only act.
        val url = if (method == "GET") {
            val q = StringBuilder("act=$module.$action")
            params.forEach { (k, v) -> q.append("&").append(k).append("=").append(URLEncoder.encode(v, "UTF-8")) }
            "$apiBase?$q"
        } else {
            "$apiBase?act=$module.$action"
        }
        val req = Request.Builder().url(url).also {
            if (method == "POST") {
                val form = FormBody.Builder()
                params.forEach { (k, v) -> form.add(k, v) }
                it.post(form.build())
            }
        }.build()
        // The response is closed by use once its body is read; a body that is empty or does not
        // start with "{" raises ApiException with the HTTP status, and only a 401 gets the login
        // message.
        client.newCall(req).execute().use { resp ->
            val raw = resp.body?.string().orEmpty().trim()
            // 只要能解析 JSON 就以 JSON 为准（不论 HTTP 码）；只有返回非 JSON 才抛异常
            if (raw.isEmpty() || !raw.startsWith("{")) {
                throw ApiException(
                    resp.code,
                    if (resp.code == 401) "未登录或登录已失效，请重新登录" else "服务器返回异常：${raw.take(120)}"
                )
            }
            val json = JSONObject(raw)
            // A missing code field reads as -1 and fails like any nonzero code; a successful reply
            // without a data object yields an empty JSONObject.
            val code = json.optInt("code", -1)
            val msg = json.optString("msg", "")
            if (code != 0) throw ApiException(code, msg)
            return json.optJSONObject("data") ?: JSONObject()
        }
    }

    /** 持久化 Cookie。 */
    private class PersistentCookieJar(private val store: SharedPreferences) : CookieJar {
        /**
         * Holds the live cookies; both overrides are synchronized on the jar, and persist runs
         * only from inside them.
         */
        private val memory = mutableListOf<Cookie>()
        init {
            // Each stored string is read as an array of entries whose __u gives the scheme and
            // host for Cookie.parse; a malformed entry is skipped, and an exception drops the rest
            // of that string.
            store.all.entries.forEach { (_, v) ->
                if (v is String) try {
                    val arr = JSONArray(v)
                    for (i in 0 until arr.length()) {
                        val item = arr.optJSONObject(i) ?: continue
                        val savedUrl = runCatching { URL(item.optString("__u", "")) }.getOrNull() ?: continue
                        val httpUrl = HttpUrl.Builder().scheme(savedUrl.protocol).host(savedUrl.host).build()
                        Cookie.parse(httpUrl, item.optString("__c", ""))?.let { memory.add(it) }
                    }
                } catch (_: Throwable) {}
            }
        }
        @Synchronized override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            val now = System.currentTimeMillis()
            // Expired cookies are pruned first; each incoming cookie then replaces any with the
            // same name, domain and path, so an already expired one deletes its match without
            // being added.
            memory.removeAll { it.expiresAt <= now }
            cookies.forEach { cookie ->
                memory.removeAll { it.name == cookie.name && it.domain == cookie.domain && it.path == cookie.path }
                if (cookie.expiresAt > now) memory.add(cookie)
            }
            persist()
        }
        @Synchronized override fun loadForRequest(url: HttpUrl): List<Cookie> {
            val now = System.currentTimeMillis()
            // The sizes are compared so storage is rewritten only when pruning removed something.
            val before = memory.size
            memory.removeAll { it.expiresAt <= now }
            if (memory.size != before) persist()
            return memory.filter { it.matches(url) }
        }
        private fun persist() {
            val now = System.currentTimeMillis()
            val arr = JSONArray().apply {
                memory.filter { it.expiresAt > now }.forEach {
                    // The leading dot is dropped and the scheme follows the secure flag, giving
                    // the origin that Cookie.parse needs on reload.
                    val domain = it.domain.removePrefix(".")
                    val u = if (it.secure) "https://$domain/" else "http://$domain/"
                    put(JSONObject().put("__u", u).put("__c", it.toString()))
                }
            }
            // The whole list is written under one key, replacing the previous snapshot.
            store.edit().putString("c", arr.toString()).apply()
        }
    }
}
