/*
 * Holds one room's listing fields and parses them from JSON, so callers get a fully defaulted Room
 * even from partial or null data.
 */
package com.elvatia.android.data.model

import org.json.JSONObject

/**
 * 文件说明：房间模型
 */
data class Room(
    val roomId: Int = 0,
    val name: String = "",
    val anchorName: String = "",
    val thumb: String = "",
    val onlineCount: Int = 0,
    val status: Int = 0,
    val type: String = "",
    val categoryId: Int = 0,
) {
    companion object {
        /** 兼容 room_id/id 两种字段 */
        fun from(j: JSONObject?): Room {
            j ?: return Room()
            // roomId reads room_id first and falls back to id only when room_id is absent or not a
            // number; e.g. {"id":7} gives 7, and neither key gives 0.
            return Room(
                roomId = j.optInt("room_id", j.optInt("id", 0)),
                name = j.optString("name", ""),
                anchorName = j.optString("anchor_name", ""),
                thumb = j.optString("thumb", ""),
                onlineCount = j.optInt("online_count", 0),
                status = j.optInt("status", 0),
                type = j.optString("type", ""),
                categoryId = j.optInt("category_id", 0),
            )
        }
    }
}
