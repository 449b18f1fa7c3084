package com.elvatia.android.data.model

/** 麦位用户模型 */
data class MicSeat(
    val userId:   Int,
    val nickname: String,
    val level:    Int    = 0,
    val icon:     String = "",
    val micType:  String = "",
    val micIndex: Int    = 0,
    val rate:     Int    = 0,
    val sort:     Int    = 0,
    val isQueued: Boolean = false
)
