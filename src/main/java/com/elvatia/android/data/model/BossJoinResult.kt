package com.elvatia.android.data.model

// 加入 Boss 战的结果：{ state, gold, msg }
data class BossJoinResult(val state: BossState? = null, val gold: Long = 0, val msg: String = "")
