/*
 * Immutable pet record with identity, display and progression fields, each defaulting to empty or
 * zero.
 */
package com.elvatia.android.data.model

data class UserPet(
    val uid: String = "",
    val file: String = "",
    val name: String = "",
    val catName: String = "",
    val element: String = "",
    val url: String = "",
    val level: Int = 0,
    val exp: Int = 0,
    val nickname: String = ""
)
