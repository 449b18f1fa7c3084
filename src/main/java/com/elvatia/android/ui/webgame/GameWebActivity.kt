/*
 * Fetches a game's HTML page from the configured server, inserts a script shim right after the
 * opening head tag, and loads the result into the WebView with the page URL as base. The shim
 * routes page calls to chrome.webview.postMessage into the Host interface. "close" finishes the
 * activity; other messages are parsed as API requests, dispatched through callApi, and answered by
 * calling window.__hnEmit with a JSON reply carrying the request id. onCreate must set path before
 * load runs, because the URL is built from it.
 */
package com.elvatia.android.ui.webgame

import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.elvatia.android.Api
import com.elvatia.android.ApiClient
import com.elvatia.android.databinding.ActivityGameWebBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * 在 WebView 里运行游戏的动画页（index.html），并转发它向宿主发的
 * window.chrome.webview 消息（api 接口调用）。
 */
class GameWebActivity : AppCompatActivity() {

    private lateinit var binding: ActivityGameWebBinding
    private val http = OkHttpClient()
    /**
     * Game folder segment placed into the page URL; stays empty only when the intent gave none,
     * and then the activity finishes before loading.
     */
    private var path = ""

    /**
     * In SHIM, the page keeps one message handler: a later addEventListener replaces the earlier
     * one, and replies that arrive while none is registered are dropped.
     */
    companion object {
        const val EXTRA_PATH = "game_path"
        const val EXTRA_TITLE = "game_title"

        // 注入到 <head> 之后；页面没有 chrome.webview 时提供一个转发到宿主的替身
        private const val SHIM = """
(function(){
  if(window.chrome && window.chrome.webview) return;
  window.chrome = window.chrome || {};
  window.chrome.webview = {
    postMessage: function(m){ try{ window.__HN_HOST__.onMessage(String(m)); }catch(e){} return true; },
    addEventListener: function(t, cb){ if(t==='message') window.__hnHandler = cb; },
    removeEventListener: function(t){ if(t==='message') window.__hnHandler = null; }
  };
  window.__hnEmit = function(json){ var h = window.__hnHandler; if(h){ try{ h({data: json}); }catch(e){} } };
})();
"""
    }

    /** 暴露给页面 JS 的宿主方法（@JavascriptInterface 在非 UI 线程回调） */
    private inner class Host {
        /**
         * Called on a WebView background thread, so finishing is posted to the UI thread, and
         * handleApi only launches a coroutine rather than touching views itself.
         */
        @JavascriptInterface
        fun onMessage(msg: String) {
            if (msg == "close") { runOnUiThread { finish() }; return }
            // "maximize" is accepted and ignored, so it never reaches the JSON parser.
            if (msg == "maximize") return
            handleApi(msg)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGameWebBinding.inflate(layoutInflater)
        setContentView(binding.root)

        path = intent.getStringExtra(EXTRA_PATH) ?: ""
        val title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        // A missing or empty extra stops here, so load never builds a URL with an empty path.
        if (path.isEmpty()) {
            Toast.makeText(this, "未指定游戏", Toast.LENGTH_SHORT).show()
            finish(); return
        }
        binding.tvTitle.text = title.ifEmpty { path }
        binding.btnBack.setOnClickListener { finish() }

        val settings = binding.webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.mediaPlaybackRequiresUserGesture = false
        // With this mode, http subresources are blocked when the page is served over https.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        binding.webView.addJavascriptInterface(Host(), "__HN_HOST__")

        load()
    }

    private fun load() {
        // The page comes with the server's own scheme (https when the server is), on that scheme's default port.
        val url = "${ApiClient.serverUrl.substringBefore("://")}://${ApiClient.serverHost()}/publish/Assets/$path/index.html"
        // The coroutine runs on the main dispatcher, so only the network read is moved to IO and
        // the WebView calls stay on the UI thread.
        lifecycleScope.launch {
            try {
                val html = withContext(Dispatchers.IO) {
                    http.newCall(Request.Builder().url(url).build()).execute().use { r ->
                        if (!r.isSuccessful) throw Exception("HTTP ${r.code}")
                        r.body?.string().orEmpty()
                    }
                }
                // An empty or whitespace body is reported through the same error text as an HTTP
                // failure.
                if (html.isBlank()) throw Exception("页面内容为空")
                val doc = injectShim(html)
                // 以游戏页 url 作 baseURL，让相对资源按该页所在目录解析
                binding.webView.loadDataWithBaseURL(url, doc, "text/html", "utf-8", null)
            } catch (e: Exception) {
                binding.tvTip.visibility = View.VISIBLE
                binding.tvTip.text = "动画页加载失败：${e.message}\n（确认服务器 $url 可访问）"
            }
        }
    }

    private fun injectShim(html: String): String {
        // Matches only a bare head tag, in any case. For example, with "<HEAD>" at index 10, at
        // becomes 16 and the script lands before any other head content. A tag with attributes
        // such as lang does not match, so the script is put in front of the whole document
        // instead.
        val idx = html.indexOf("<head>", ignoreCase = true)
        return if (idx >= 0) {
            val at = idx + "<head>".length
            html.substring(0, at) + "<script>" + SHIM + "</script>" + html.substring(at)
        } else {
            "<script>" + SHIM + "</script>" + html
        }
    }

    /** 处理页面发来的 {cmd:'api', act, body, id} */
    private fun handleApi(msg: String) {
        // Text that is not valid JSON is dropped without any reply to the page.
        val o = try { JSONObject(msg) } catch (e: Throwable) { return }
        if (o.optString("cmd") != "api") return
        // Echoed back in the reply so the page can pair answers with requests; a missing id
        // becomes 0.
        val id = o.optInt("id", 0)
        val act = o.optString("act", "")
        // A missing body becomes an empty object, so the opt defaults in callApi apply.
        val body = o.optJSONObject("body") ?: JSONObject()
        lifecycleScope.launch {
            val res = try {
                val data = callApi(act, body)
                JSONObject().put("cmd", "api").put("id", id).put("ok", true).put("data", data)
            } catch (e: Exception) {
                JSONObject().put("cmd", "api").put("id", id).put("ok", false)
                    .put("msg", e.message ?: "接口失败")
            }
            // 回传前端：window.__hnEmit(<json>)
            withContext(Dispatchers.Main) {
                // quote turns the reply into a JavaScript string literal, so the handler's
                // event.data is a JSON string, for example "{\"cmd\":\"api\",\"id\":3,...}", not
                // an object.
                binding.webView.evaluateJavascript(
                    "window.__hnEmit(" + JSONObject.quote(res.toString()) + ")", null
                )
            }
        }
    }

    /**
     * An unknown act throws, and handleApi turns that into an ok:false reply carrying the message.
     */
    private suspend fun callApi(act: String, body: JSONObject): JSONObject = when (act) {
        "wabao.records" -> Api.wabaoRecords()
        "wabao.state" -> Api.wabaoState()
        "wabao.hire" -> Api.wabaoHire(body.optInt("lv", 1))
        "wabao.rank" -> Api.wabaoRank()
        "wabao.tick" -> Api.wabaoTick()
        "sxdt.offer" -> Api.sxdtOffer(body.optInt("tier", 1))
        "sxdt.room" -> Api.sxdtRoom(body.optInt("seat", 0), body.optString("gender", "neutral"), body.optString("title", "善信"))
        "sxdt.state" -> Api.sxdtState()
        "sxdt.bag" -> Api.sxdtBag()
        "sxdt.draw" -> Api.sxdtDraw()
        "sxdt.leave" -> Api.sxdtLeave()
        else -> throw Exception("不支持的接口: $act")
    }

    override fun onDestroy() {
        binding.webView.destroy()
        super.onDestroy()
    }
}
