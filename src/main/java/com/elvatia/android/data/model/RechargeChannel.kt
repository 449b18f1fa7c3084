/*
 * Maps one JSON channel object onto an immutable code, name and icon triple.
 */
package com.elvatia.android.data.model

import org.json.JSONObject

/**
 * 充值渠道（manual / thirdparty 列表中的一项）。
 */
data class RechargeChannel(val code: String, val name: String, val icon: String) {
    companion object {
        fun from(j: JSONObject?): RechargeChannel {
            // A null object yields all three fields empty.
            j ?: return RechargeChannel("", "", "")
            return RechargeChannel(j.optString("code", ""), j.optString("name", ""), j.optString("icon", ""))
        }
    }
}
