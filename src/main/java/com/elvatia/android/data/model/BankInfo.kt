/*
 * Gold and points balances with their two-way exchange rates, zero by default.
 */
package com.elvatia.android.data.model

data class BankInfo(
    val gold: Long = 0,
    val points: Long = 0,
    val goldToPointsRate: Double = 0.0,
    val pointsToGoldRate: Double = 0.0,
)
