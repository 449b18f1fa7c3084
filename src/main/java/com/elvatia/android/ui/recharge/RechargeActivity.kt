/*
 * Lets the user pick or type an amount, create a manual recharge order and then report it as paid.
 * onCreate connects the quick-amount buttons to the amount field and loads the recharge config in
 * the lifecycle scope to show the wechat and alipay QR images. doCreate checks the amount, creates
 * the order, stores its number, shows a QR and reveals the paid button. doPaid only acts once an
 * order number is stored.
 */
package com.elvatia.android.ui.recharge

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.elvatia.android.Api
import com.elvatia.android.data.model.RechargeConfig
import com.elvatia.android.databinding.ActivityRechargeBinding
import com.elvatia.android.util.loadUrl
import kotlinx.coroutines.launch

class RechargeActivity : AppCompatActivity() {
    private lateinit var binding: ActivityRechargeBinding
    /**
     * Stays null until the config request succeeds; doCreate falls back to an empty map while it
     * is null.
     */
    private var config: RechargeConfig? = null
    /**
     * Empty means no order has been created yet, and doPaid returns early in that case.
     */
    private var orderNo = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRechargeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 快捷金额
        binding.btn50.setOnClickListener { binding.etAmount.setText("50") }
        binding.btn100.setOnClickListener { binding.etAmount.setText("100") }
        binding.btn200.setOnClickListener { binding.etAmount.setText("200") }
        binding.btn500.setOnClickListener { binding.etAmount.setText("500") }

        binding.btnCreate.setOnClickListener { doCreate() }
        binding.btnPaid.setOnClickListener { doPaid() }

        lifecycleScope.launch {
            try {
                config = Api.rechargeConfig()
                // config was assigned on the line above, so the non-null assertion holds here.
                showQr(config!!.manualQr)
            } catch (e: Exception) {
                Toast.makeText(this@RechargeActivity, "获取充值配置失败：${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showQr(qr: Map<String, String>) {
        // A missing key loads an empty string.
        binding.ivW.loadUrl(qr["wechat"] ?: "")
        binding.ivA.loadUrl(qr["alipay"] ?: "")
    }

    private fun doCreate() {
        // Blank or non-numeric text becomes 0, so "12a" is rejected below while "50" from the
        // quick button passes.
        val amount = binding.etAmount.text.toString().toIntOrNull() ?: 0
        if (amount <= 0) {
            Toast.makeText(this, "请输入有效金额", Toast.LENGTH_SHORT).show(); return
        }
        lifecycleScope.launch {
            try {
                val r = Api.createOrder("manual", amount)
                // An empty order number counts as failure and leaves the previous orderNo and the
                // paid button as they were.
                if (r.orderNo.isEmpty()) { Toast.makeText(this@RechargeActivity, "充值未成功，请重试", Toast.LENGTH_SHORT).show(); return@launch }
                orderNo = r.orderNo
                // 下单响应未带二维码时使用配置中的收款码
                val qr = if (r.qr.isNotEmpty()) r.qr else config?.manualQr ?: emptyMap()
                showQr(qr)
                binding.tvMsg.text = r.message
                binding.btnPaid.visibility = android.view.View.VISIBLE
                Toast.makeText(this@RechargeActivity, r.message, Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                Toast.makeText(this@RechargeActivity, "充值失败：${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun doPaid() {
        if (orderNo.isEmpty()) return
        lifecycleScope.launch {
            val ok = Api.submitOrder(orderNo)
            Toast.makeText(
                this@RechargeActivity,
                if (ok) "已提交，客服确认后发放金币" else "提交失败，请重试",
                Toast.LENGTH_SHORT
            ).show()
            // After a failed submit the button stays visible, so the user can retry with the same
            // order number.
            if (ok) binding.btnPaid.visibility = android.view.View.GONE
        }
    }
}
