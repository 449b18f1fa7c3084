package com.elvatia.android.data.model

/**
 * 充值下单结果。
 * qr 为收款二维码，payUrl 为第三方支付地址。
 */
data class RechargeResult(
    val orderNo: String,
    val amount: Int,
    val gold: Int,
    val type: String,
    val paid: Boolean,
    val status: Int,
    val message: String,
    val thirdpartyConfigured: Boolean,
    val payUrl: String,
    val qr: Map<String, String>,
)
