/*
 * Shows a mining game's stats screen. Three buttons hire miners at levels 1 to 3, and a toggle
 * starts a loop that calls a tick endpoint every three seconds while mining is on. Each server
 * reply, whether from state, hire or tick, goes through one method that writes all stats into a
 * single text view. Any failed call is swallowed, so the last text stays on screen.
 */
package com.elvatia.android.ui.wabao

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.elvatia.android.Api
import com.elvatia.android.databinding.ActivityWabaoBinding
import com.elvatia.android.util.toast
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

class WaBaoActivity : AppCompatActivity() {
    private lateinit var binding: ActivityWabaoBinding
    /**
     * Only this flag stops the loop: if it turns false during the delay, that one tick still runs
     * before the while check ends the loop.
     */
    private var mining = false
    private var miningJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWabaoBinding.inflate(layoutInflater); setContentView(binding.root)
        binding.btnBack.setOnClickListener { finish() }
        binding.btnHire1.setOnClickListener { hire(1) }
        binding.btnHire2.setOnClickListener { hire(2) }
        binding.btnHire3.setOnClickListener { hire(3) }
        binding.btnToggle.setOnClickListener { toggleMining() }
        refresh()
    }

    private fun toggleMining() {
        mining = !mining
        binding.btnToggle.text = if (mining) "停止挖矿" else "开始挖矿"
        if (mining) loop()
    }

    private fun loop() {
        // A loop still in its delay after a stop is ended here, so a quick restart runs one loop only.
        miningJob?.cancel()
        // lifecycleScope cancels this job when the activity is destroyed, so the loop does not
        // outlive the screen.
        miningJob = lifecycleScope.launch {
            while (isActive && mining) {
                delay(3000)
                try { showState(Api.wabaoTick()) } catch (_: Throwable) {}
            }
        }
    }

    private fun hire(lv: Int) {
        lifecycleScope.launch {
            try {
                showState(Api.wabaoHire(lv))
                toast("已雇佣矿工 Lv$lv")
            } catch (_: Throwable) {}
        }
    }

    private fun refresh() {
        lifecycleScope.launch {
            try {
                showState(Api.wabaoState())
            } catch (_: Throwable) {}
        }
    }

    private fun showState(st: JSONObject) {
        // Each field is read from a nested "me" object if one exists, then from the top level,
        // then defaults to zero; for example, {"gold":5} with no "me" shows 5.
        val me = st.optJSONObject("me") ?: st
        val gold = me.optLong("gold", st.optLong("gold", 0))
        val ore = me.optLong("ore", st.optLong("ore", 0))
        val digs = me.optLong("digs", st.optLong("digs", 0))
        val gifts = me.optInt("gifts", st.optInt("gifts", 0))
        val miners = me.optInt("miners", st.optInt("miners", 0))
        // Strike is a fraction: 0.257 shows as 25% because toInt truncates.
        val strike = me.optDouble("strike", st.optDouble("strike", 0.0))
        val pool = st.optLong("pool", 0)
        runOnUiThread {
            binding.tvStats.text =
                "金币：$gold\n矿石：$ore\n挖掘次数：$digs\n礼物数：$gifts\n矿工数：$miners\n暴击率：${(strike * 100).toInt()}%\n奖池：$pool"
        }
    }
}
