package com.elvatia.android.data.model

// Boss 奖励：userId/name 为获奖玩家，giftId/giftName 为所得礼物
data class BossReward(
    val userId: Int = 0,
    val name: String = "",
    val giftId: Int = 0,
    val giftName: String = ""
)
