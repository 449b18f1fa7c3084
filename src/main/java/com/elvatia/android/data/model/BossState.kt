package com.elvatia.android.data.model

// 单个 Boss 的状态
data class BossState(
    val active: Boolean = false,    // 是否存在 Boss
    val killed: Boolean = false,    // 是否已被击杀
    val bossId: String = "",
    val petName: String = "",
    val petUrl: String = "",
    val level: Int = 0,
    val roomId: Int = 0,
    val fee: Int = 0,
    val hp: Long = 0,
    val maxHp: Long = 0,
    val startedAt: String = "",
    val killedAt: String = "",
    val fighters: List<BossFighter> = emptyList()
)
