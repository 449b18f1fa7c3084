/*
 * Shows the user's gold and points balances and converts between them. load fetches both balances
 * from Api.bankIndex. exchange sends a conversion of the typed amount in the chosen direction and
 * reloads the balances only after a successful result.
 */
package com.elvatia.android.ui.bank

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.elvatia.android.Api
import com.elvatia.android.databinding.ActivityBankBinding
import com.elvatia.android.util.toast
import kotlinx.coroutines.launch

class BankActivity : AppCompatActivity() {
    private lateinit var binding: ActivityBankBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBankBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }
        binding.btnGold2Points.setOnClickListener { exchange("gold2points") }
        binding.btnPoints2Gold.setOnClickListener { exchange("points2gold") }
        load()
    }

    private fun load() {
        lifecycleScope.launch {
            // If bankIndex throws, the error is swallowed and both fields keep their previous
            // text.
            runCatching {
                val info = Api.bankIndex()
                binding.tvGold.text = info.gold.toString()
                binding.tvPoints.text = info.points.toString()
            }
        }
    }

    private fun exchange(type: String) {
        // Blank or non-numeric input such as abc becomes 0, so the check below rejects it, along
        // with negative amounts.
        val amount = binding.etAmount.text.toString().toLongOrNull() ?: 0L
        if (amount <= 0) { toast("请输入兑换数量"); return }
        lifecycleScope.launch {
            // A thrown error counts the same as a false result, so both show the failure toast and
            // skip the reload.
            val ok = runCatching { Api.bankExchange(type, amount) }.getOrDefault(false)
            toast(if (ok) "兑换成功" else "兑换失败")
            if (ok) load()
        }
    }
}
