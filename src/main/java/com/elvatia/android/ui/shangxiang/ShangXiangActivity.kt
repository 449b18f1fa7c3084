/*
 * Screen for offering incense at one of three tiers, entering a hall, drawing prizes and viewing a
 * prize bag, each backed by an Api call launched in lifecycleScope. The state and offer calls feed
 * showState, which renders merit against the cfg threshold, the pool and gold; draw reports its
 * prizes and then fetches state again. Errors are caught with runCatching and shown as toasts,
 * except in refresh and showBag, which drop them silently.
 */
package com.elvatia.android.ui.shangxiang

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.elvatia.android.Api
import com.elvatia.android.databinding.ActivityShangxiangBinding
import com.elvatia.android.util.toast
import kotlinx.coroutines.launch
import org.json.JSONObject

/** 上香（功德抽奖） */
class ShangXiangActivity : AppCompatActivity() {
    private lateinit var binding: ActivityShangxiangBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityShangxiangBinding.inflate(layoutInflater); setContentView(binding.root)
        binding.btnBack.setOnClickListener { finish() }
        binding.btnTier1.setOnClickListener { offer(1) }
        binding.btnTier2.setOnClickListener { offer(2) }
        binding.btnTier3.setOnClickListener { offer(3) }
        binding.btnEnter.setOnClickListener { enter() }
        binding.btnDraw.setOnClickListener { draw() }
        binding.btnBag.setOnClickListener { showBag() }
        // Initial load, so the stats appear before any button is pressed.
        refresh()
    }

    private fun refresh() {
        lifecycleScope.launch {
            runCatching { showState(Api.sxdtState()) }
        }
    }

    private fun offer(tier: Int) {
        lifecycleScope.launch {
            runCatching { showState(Api.sxdtOffer(tier)); this@ShangXiangActivity.toast("上香成功，功德 +") }
                .onFailure { this@ShangXiangActivity.toast("上香失败：${it.message}") }
        }
    }

    private fun enter() {
        lifecycleScope.launch {
            runCatching {
                // A room number from 1 to 7 is picked at random on each press, while "neutral" and
                // "善信" are passed unchanged every time.
                Api.sxdtRoom((1..7).random(), "neutral", "善信")
                this@ShangXiangActivity.toast("已进殿")
            }.onFailure { this@ShangXiangActivity.toast("进殿失败：${it.message}") }
        }
    }

    private fun draw() {
        lifecycleScope.launch {
            runCatching {
                val r = Api.sxdtDraw()
                val prizes = r.optJSONArray("prizes")
                // A missing or empty "prizes" array both count as no win; with three entries the
                // toast reads "抽奖获得 3 件奖品".
                this@ShangXiangActivity.toast(if (prizes != null && prizes.length() > 0)
                    "抽奖获得 ${prizes.length()} 件奖品" else "未中奖")
                showState(Api.sxdtState())
            }.onFailure { this@ShangXiangActivity.toast("抽奖失败：${it.message}") }
        }
    }

    private fun showBag() {
        lifecycleScope.launch {
            runCatching {
                val list = Api.sxdtBag().optJSONArray("list")
                val sb = StringBuilder()
                if (list != null) for (i in 0 until list.length()) {
                    // Entries that are not objects are skipped; a missing name falls back to "奖品"
                    // and a missing num to 1.
                    val prize = list.optJSONObject(i) ?: continue
                    sb.append("· ${prize.optString("name", "奖品")} x${prize.optInt("num", 1)}\n")
                }
                runOnUiThread {
                    AlertDialog.Builder(this@ShangXiangActivity)
                        .setTitle("我的奖品")
                        .setMessage(if (sb.isEmpty()) "暂无奖品" else sb.toString())
                        .setPositiveButton("确定", null).show()
                }
            }
        }
    }

    fun showState(st: JSONObject) {
        val cfg = st.optJSONObject("cfg")
        // Missing keys fall back to 0, and a missing cfg gives a threshold of 0, so an empty
        // response shows "功德：0 / 0".
        val merit = st.optLong("merit", 0)
        val pool = st.optLong("pool", 0)
        val threshold = cfg?.optLong("threshold", 0) ?: 0L
        val gold = st.optLong("gold", 0)
        runOnUiThread {
            binding.tvStats.text = "功德：$merit / $threshold" + "\n奖池：$pool" + "\n金币：$gold"
        }
    }
}
