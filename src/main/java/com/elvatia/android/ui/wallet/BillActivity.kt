/*
 * Shows the user's bill history as a list of text rows, fetched once when the screen is created.
 * load runs in the lifecycle scope, clears the container and then adds either one placeholder row
 * or one row per bill, while any exception becomes a short toast.
 */
package com.elvatia.android.ui.wallet

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.elvatia.android.Api
import com.elvatia.android.databinding.ActivityBillBinding
import kotlinx.coroutines.launch

class BillActivity : AppCompatActivity() {
    private lateinit var binding: ActivityBillBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBillBinding.inflate(layoutInflater)
        setContentView(binding.root); load()
    }
    private fun load() {
        lifecycleScope.launch {
            try {
                val bills = Api.userBill()
                // Clearing before adding means a repeated load replaces the rows instead of
                // appending to them.
                binding.billBox.removeAllViews()
                if (bills.isEmpty()) {
                    binding.billBox.addView(TextView(this@BillActivity).apply { text = "暂无账单"; setTextColor(resources.getColor(android.R.color.darker_gray, null)) })
                    return@launch
                }
                bills.forEach { bill ->
                    binding.billBox.addView(TextView(this@BillActivity).apply {
                        // Zero and positive amounts get an explicit plus sign, and negatives
                        // already carry their minus, so 5 shows as "+5" and -3 as "-3".
                        text = "${bill.createdAt}  ${bill.type}  ${if (bill.amount >= 0) "+" else ""}${bill.amount}  (余 ${bill.balance})"
                        setPadding(0, 8, 0, 8)
                    })
                }
            } catch (e: Exception) { Toast.makeText(this@BillActivity, e.message ?: "账单加载失败", Toast.LENGTH_SHORT).show() }
        }
    }
}
