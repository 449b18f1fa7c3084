/*
 * One bill entry: type, amount, balance, remark and creation time.
 */
package com.elvatia.android.data.model

data class BillItem(
    val id: Int,
    val type: String,
    val amount: Long,
    val balance: Long,
    val remark: String,
    val createdAt: String,
)
