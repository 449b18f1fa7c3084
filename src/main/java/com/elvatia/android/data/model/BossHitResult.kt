/*
 * Result of one boss hit: damage, whether it killed, rewards and an optional boss state.
 */
package com.elvatia.android.data.model

data class BossHitResult(
    val damage: Int = 0,
    val killed: Boolean = false,
    val rewards: List<BossReward> = emptyList(),
    val state: BossState? = null,
)
