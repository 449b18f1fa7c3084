/*
 * Shows a boss fight screen that refreshes every four seconds and lets the user join the fight or
 * attack. The poll, join and hit methods each launch a coroutine on lifecycleScope, call Api, and
 * pass the returned BossState to render, which rebuilds the labels and fighter rows on the main
 * thread. Join and hit both use roomId, which onCreate reads from the launching intent.
 */
package com.elvatia.android.ui.boss

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.elvatia.android.Api
import com.elvatia.android.data.model.BossState
import com.elvatia.android.databinding.ActivityBossBinding
import com.elvatia.android.util.loadUrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** BOSS 讨伐：轮询总血量、参战名单/伤害，点击攻击造成伤害。 */
class BossActivity : AppCompatActivity() {

    private lateinit var binding: ActivityBossBinding
    /**
     * Falls back to 0 when the intent has no "room_id" extra, and is passed unchanged to bossJoin
     * and bossHit.
     */
    private var roomId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBossBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnBack.setOnClickListener { finish() }
        roomId = intent.getIntExtra("room_id", 0)

        binding.btnJoin.setOnClickListener { join() }
        binding.btnHit.setOnClickListener { hit() }
        // Polling starts only after binding is assigned, because render writes to it.
        poll()
    }

    private fun poll() {
        lifecycleScope.launch {
            while (isActive) {
                // runCatching swallows failures from bossState or render, so a failed fetch shows
                // nothing and the loop simply tries again after the delay.
                runCatching { render(Api.bossState()) }
                delay(4000)
            }
        }
    }

    /**
     * Runs on Main whichever dispatcher calls it. A null or inactive state clears the HP text and
     * fighter rows.
     */
    private suspend fun render(s: BossState?) = withContext(Dispatchers.Main) {
        if (s == null || !s.active) {
            binding.tvBoss.text = "当前没有进行中的 BOSS"
            binding.tvHp.text = ""
            binding.fighterBox.removeAllViews(); return@withContext
        }
        binding.tvBoss.text = "${s.petName}（Lv.${s.level}）"
        binding.ivPet.loadUrl(s.petUrl, rounded = 12)
        binding.tvHp.text = if (s.killed) "已被击杀！" else "HP：${s.hp} / ${s.maxHp}   报名费：${s.fee}"
        val box = binding.fighterBox
        // Rows are rebuilt from scratch on every call, so repeated polls never stack duplicates.
        box.removeAllViews()
        if (s.fighters.isEmpty()) { box.addView(TextView(this@BossActivity).apply { text = "暂无参战者" }) }
        for (f in s.fighters) {
            box.addView(TextView(this@BossActivity).apply {
                text = "${f.name}  伤害 ${f.damage}  HP ${f.hp}/${f.maxHp}${if (f.dead) "（阵亡）" else ""}"
                setPadding(0, 6, 0, 6)
            })
        }
    }

    private fun join() {
        lifecycleScope.launch {
            try {
                val r = Api.bossJoin(roomId)
                Toast.makeText(this@BossActivity, r.msg.ifEmpty { "已参战" }, Toast.LENGTH_SHORT).show()
                // Rendering the returned state updates the screen at once instead of waiting up to
                // four seconds for the next poll.
                render(r.state)
            } catch (e: Exception) { Toast.makeText(this@BossActivity, e.message ?: "参战失败", Toast.LENGTH_SHORT).show() }
        }
    }

    private fun hit() {
        lifecycleScope.launch {
            try {
                val r = Api.bossHit(roomId)
                val msg = buildString {
                    append("造成 ${r.damage} 伤害")
                    if (r.killed) append("，BOSS 被击杀！")
                    // Gift names are joined with ", ", so two drops A and B append "掉落：A, B".
                    if (r.rewards.isNotEmpty()) append("  掉落：" + r.rewards.joinToString { it.giftName })
                }
                Toast.makeText(this@BossActivity, msg, Toast.LENGTH_SHORT).show()
                render(r.state)
            } catch (e: Exception) { Toast.makeText(this@BossActivity, e.message ?: "攻击失败", Toast.LENGTH_SHORT).show() }
        }
    }
}
