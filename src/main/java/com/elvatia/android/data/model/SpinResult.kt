package com.elvatia.android.data.model

/** 抽奖一次的结果 */
data class SpinResult(
    val winPos: Int = 0,
    val mult: Int = 0,
    val win: Boolean = false,
    val reward: Long = 0,
    val gold: Long = 0
)
