/*
 * One boss-fight participant with damage, paid flag, current and maximum hp, and dead flag.
 */
package com.elvatia.android.data.model

data class BossFighter(
    val userId: Int = 0,
    val name: String = "",
    val damage: Long = 0,
    val paid: Boolean = false,
    val hp: Int = 0,
    val maxHp: Int = 0,
    val dead: Boolean = false,
)
