/*
 * Payment order record parsed from JSON by from, with statusText mapping its numeric status to a
 * display label.
 */
package com.elvatia.android.data.model

import org.json.JSONObject

data class Order(val orderNo: String, val amount: Int, val gold: Int,
                 val channel: String, val type: String, val status: Int, val createdAt: String) {
    /**
     * Any status other than 1 or 2, including the default 0, reads 待确认 for type "manual" and 未支付
     * otherwise.
     */
    fun statusText(): String = when (status) {
        1 -> "已到账"
        2 -> "已取消"
        else -> if (type == "manual") "待确认" else "未支付"
    }
    companion object {
        fun from(j: JSONObject?): Order {
            if (j == null) return Order("",0,0,"","",0,"")
            return Order(j.optString("order_no",""), j.optInt("amount",0), j.optInt("gold",0),
                j.optString("channel",""), j.optString("type",""),
                j.optInt("status",0), j.optString("created_at",""))
        }
    }
}
