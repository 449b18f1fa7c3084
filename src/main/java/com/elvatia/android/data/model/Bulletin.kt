/*
 * Holds one bulletin and builds it from a JSON object, giving each field zero, empty text or false
 * when its key is absent.
 */
package com.elvatia.android.data.model

import org.json.JSONObject

// 一条公告
data class Bulletin(
    val id: Int,
    val title: String,    // 标题
    val content: String,  // 内容
    val type: String,     // 类型
    val isTop: Boolean    // 是否置顶
) {
    companion object {
        // 从 JSON 解析；j 为 null 时返回空公告
        fun from(j: JSONObject?): Bulletin {
            j ?: return Bulletin(0, "", "", "", false)
            // The JSON key is_top feeds isTop, while every other key matches its property name.
            return Bulletin(
                id = j.optInt("id", 0),
                title = j.optString("title", ""),
                content = j.optString("content", ""),
                type = j.optString("type", ""),
                isTop = j.optBoolean("is_top", false)
            )
        }
    }
}
