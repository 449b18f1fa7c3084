/*
 * Runs a tug-of-war room whose id comes from the "room_id" intent extra. Buttons pick a side, use
 * a skill or start the match, each through act. While the lifecycle scope lives, poll fetches the
 * status every 1.5 seconds and showStatus redraws the rope, scores and rosters. The side field is
 * set locally on join and overwritten by the server's "me" entry.
 */
package com.elvatia.android.ui.tugofwar

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.elvatia.android.Api
import com.elvatia.android.databinding.ActivityTugofwarBinding
import com.elvatia.android.util.toast
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * 拔河：选边加入、使用绝技、开始对局，并每 1.5s 轮询房间状态。
 */
class TugOfWarActivity : AppCompatActivity() {

    private lateinit var binding: ActivityTugofwarBinding
    private var roomId = 0
    /**
     * Empty means no side is known yet, so skill requests send "left" through mySide.
     */
    private var side = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTugofwarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnBack.setOnClickListener { finish() }

        roomId = intent.getIntExtra("room_id", 0)

        binding.btnLeft.setOnClickListener { join("left") }
        binding.btnRight.setOnClickListener { join("right") }
        binding.btnSkill.setOnClickListener { act({ Api.tugSkill(roomId, mySide()) }, "使用绝技") }
        binding.btnStart.setOnClickListener { act({ Api.tugStart(roomId) }, "已开始") }

        if (roomId > 0) poll()
    }

    private fun mySide() = side.ifEmpty { "left" }

    private fun join(team: String) {
        side = team
        act({ Api.tugJoin(roomId, team) }, "已加入${if (team == "left") "左" else "右"}队")
    }

    private fun act(req: suspend () -> org.json.JSONObject, msg: String) {
        if (roomId <= 0) { toast("无房间"); return }
        // runCatching drops failures, so the toast appears only after req returns without
        // throwing.
        lifecycleScope.launch { runCatching { req(); toast(msg) } }
    }

    private fun poll() {
        lifecycleScope.launch {
            while (isActive) {
                // Delay comes first, so the first update lands 1.5 s after opening; a failed round
                // is skipped and polling continues.
                delay(1500)
                runCatching { showStatus(Api.tugStatus(roomId)) }
            }
        }
    }

    private fun showStatus(st: JSONObject) {
        val status = st.optString("status", "")
        // A missing rope value defaults to 50, and the UI clamps it to 0..100, so 130 shows as
        // 100.
        val rope = st.optInt("rope", 50)
        val scores = st.optJSONObject("scores")
        val leftScore = scores?.optLong("left", 0) ?: 0
        val rightScore = scores?.optLong("right", 0) ?: 0
        val left: JSONArray? = st.optJSONArray("left")
        val right: JSONArray? = st.optJSONArray("right")
        val me = st.optJSONObject("me")
        me?.let { side = it.optString("side", side) }
        runOnUiThread {
            binding.tvStatus.text = "状态：$status"
            binding.rope.progress = rope.coerceIn(0, 100)
            binding.tvLeft.text = "左队 $leftScore\n${names(left)}"
            binding.tvRight.text = "右队 $rightScore\n${names(right)}"
        }
    }

    private fun names(arr: JSONArray?): String {
        if (arr == null) return ""
        val sb = StringBuilder()
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            // A player without a nickname shows as "#" plus uid, so uid 7 gives "#7"; entries that
            // are not objects are skipped.
            sb.append(o.optString("nickname", "#" + o.optInt("uid", 0))).append(" ")
        }
        return sb.toString()
    }
}
