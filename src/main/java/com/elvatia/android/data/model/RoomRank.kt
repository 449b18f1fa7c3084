package com.elvatia.android.data.model

/**
 * 房间排行三榜：dragon / phoenix / group。
 */
data class RoomRank(
    val dragon: List<RankItem>,
    val phoenix: List<RankItem>,
    val group: List<RankItem>,
)
