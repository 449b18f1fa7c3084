/*
 * Lets a user join a numbered room for a seat-grabbing game, pick a target player count, and send
 * enter, leave, grab and reset requests through Api. The room id comes from the launching Intent
 * or the text field, and entering a valid one starts a loop that fetches room status every 1.2
 * seconds and redraws the status line and player list. roomId and size are shared by the button
 * handlers, and each request button is refused until roomId is positive.
 */
package com.elvatia.android.ui.qiangdengzi

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.elvatia.android.Api
import com.elvatia.android.databinding.ActivityQiangdengziBinding
import com.elvatia.android.util.toast
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

class QiangDengZiActivity : AppCompatActivity() {

    private lateinit var binding: ActivityQiangdengziBinding

    /**
     * Stays 0 until a positive number is parsed; call and the poll loop both check it before
     * sending.
     */
    var roomId = 0
    /**
     * Read only by the enter request; it stays 5 until a size button changes it.
     */
    var size = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQiangdengziBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }

        // 从 Intent 接收房间号并自动填
        roomId = intent.getIntExtra("room_id", 0)
        // The Intent default of 0 means no automatic entry; the id is written into the field first
        // because enterRoom rereads it from there.
        if (roomId > 0) {
            binding.etRoom.setText(roomId.toString())
            enterRoom()
        }

        binding.btnEnterRoom.setOnClickListener { enterRoom() }

        // 目标人数按钮：直接设置
        binding.btnSize3.setOnClickListener { size = 3; toast("人数设为 3") }
        binding.btnSize5.setOnClickListener { size = 5; toast("人数设为 5") }
        binding.btnSize9.setOnClickListener { size = 9; toast("人数设为 9") }

        binding.btnEnter.setOnClickListener { call({ Api.qdEnter(roomId, size) }, "已参与") }
        binding.btnLeave.setOnClickListener { call({ Api.qdLeave(roomId) }, "已退出") }
        binding.btnGrab.setOnClickListener { call({ Api.qdGrab(roomId) }, "抢座！") }
        binding.btnReset.setOnClickListener { call({ Api.qdReset(roomId) }, "已重开") }
    }

    private fun enterRoom() {
        // Non-numeric or empty input becomes 0, which also stops a running poll loop at its next
        // tick.
        roomId = binding.etRoom.text.toString().toIntOrNull() ?: 0
        if (roomId <= 0) { toast("请输入房间号"); return }
        poll()
    }

    private fun call(req: suspend () -> JSONObject, msg: String) {
        if (roomId <= 0) { toast("请先进入房间"); return }
        // Runs in lifecycleScope, so a pending request is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            // The toast shows only if the request returns without throwing; a failure shows its message.
            runCatching { req(); this@QiangDengZiActivity.toast(msg) }
                .onFailure { this@QiangDengZiActivity.toast("操作失败：${it.message}") }
        }
    }

    private fun poll() {
        lifecycleScope.launch {
            while (isActive) {
                // The wait comes before the first fetch, so the first status shows about 1.2 s
                // after entering.
                delay(1200)
                if (roomId <= 0) return@launch
                // A failed status fetch is dropped silently and retried on the next tick.
                runCatching {
                    showStatus(Api.qdStatus(roomId))
                }
            }
        }
    }

    private fun showStatus(st: JSONObject) {
        val status = st.optString("status", "idle")
        val joined = st.optBoolean("joined", false)
        val round = st.optInt("round", 0)
        val rounds = st.optInt("rounds", 0)
        val winner = st.optInt("winnerUid", 0)
        val prize = st.optLong("prize", 0)
        val players = st.optJSONArray("players")
        runOnUiThread {
            binding.tvStatus.text = "状态：${status}  第 ${round}/${rounds} 局" +
                if (winner > 0) "  胜者#$winner 奖$prize" else ""
            // Cleared first so each poll replaces the list rather than appending to it.
            binding.playerBox.removeAllViews()
            players?.let { arr ->
                for (i in 0 until arr.length()) {
                    val p = arr.optJSONObject(i) ?: continue
                    // Without a nickname the uid is shown instead, e.g. "#42".
                    val name = p.optString("nickname", "#${p.optInt("uid", 0)}")
                    val seat = p.optInt("seat", -1)
                    val tv = TextView(this).apply {
                        // A missing seat defaults to -1 and shows the bare name; seat 3 gives
                        // "3.name".
                        text = if (seat >= 0) "$seat.$name" else name
                        setPadding(14, 8, 14, 8)
                        setTextColor(0xFFFFFFFF.toInt())
                        setBackgroundColor(0x66000000)
                        layoutParams = ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply { marginEnd = 10 }
                    }
                    binding.playerBox.addView(tv)
                }
            }
        }
    }
}
