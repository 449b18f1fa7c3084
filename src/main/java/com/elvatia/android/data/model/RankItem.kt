package com.elvatia.android.data.model

/** 房间排行的单条数据 */
data class RankItem(val nickname: String, val value: Long, val unit: String)
