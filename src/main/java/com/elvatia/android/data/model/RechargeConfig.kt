package com.elvatia.android.data.model

/**
 * 充值页配置。
 * minRecharge    最低充值金额
 * rechargeRatio  充值兑换比例
 * thirdpartyConfigured  是否配置了第三方支付
 * manualQr       各账户类型对应的收款二维码地址
 * manual         手动支付渠道列表
 * thirdparty     第三方支付渠道列表
 */
data class RechargeConfig(
    val minRecharge: Int,
    val rechargeRatio: Int,
    val thirdpartyConfigured: Boolean,
    val manualQr: Map<String, String>,
    val manual: List<RechargeChannel>,
    val thirdparty: List<RechargeChannel>,
)
