/*
 * Lets the user stake a bet on one of eight positions, sends it through Api.playSpin, and shows
 * the drawn position, multiplier, outcome and balance. Input is checked before a lifecycle-bound
 * coroutine makes the call, and failures become a toast.
 */
package com.elvatia.android.ui.spin

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.elvatia.android.Api
import com.elvatia.android.databinding.ActivitySpinBinding
import kotlinx.coroutines.launch

class SpinActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySpinBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySpinBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }
        binding.btnPlay.setOnClickListener { play() }
    }
    private fun play() {
        // Blank or non-numeric text becomes null here, so the checks below reject it instead of
        // throwing.
        val bet = binding.etBet.text.toString().trim().toLongOrNull()
        val pick = binding.etPick.text.toString().trim().toIntOrNull()
        if (bet == null || bet <= 0) { Toast.makeText(this, "请输入正确的押注金额", Toast.LENGTH_SHORT).show(); return }
        if (pick == null || pick !in 1..8) { Toast.makeText(this, "位置需在 1-8 之间", Toast.LENGTH_SHORT).show(); return }
        // lifecycleScope cancels this coroutine when the activity is destroyed.
        lifecycleScope.launch {
            try {
                val r = Api.playSpin(bet, pick)
                binding.tvResult.text = buildString {
                    append("开奖位置：${r.winPos}   倍数：${r.mult}\n")
                    append(if (r.win) "中奖！奖励 ${r.reward} 金币\n" else "未中奖\n")
                    append("余额：${r.gold}")
                }
            } catch (e: Exception) {
                // Falls back to a fixed text when the exception has no message.
                Toast.makeText(this@SpinActivity, e.message ?: "游戏失败", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
