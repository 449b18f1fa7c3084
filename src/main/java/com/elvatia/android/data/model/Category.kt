package com.elvatia.android.data.model

import org.json.JSONObject

/**
 * 分类。
 */
data class Category(
    val id: Int,   // 分类 id
    val name: String  // 分类名称
) {
    companion object {
        // 从 JSON 解析；j 为 null 时返回空分类
        fun from(j: JSONObject?): Category {
            j ?: return Category(0, "")
            // A missing id or name falls back to 0 or empty text instead of throwing.
            return Category(
                id = j.optInt("id", 0),
                name = j.optString("name", "")
            )
        }
    }
}
