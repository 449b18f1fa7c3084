/*
 * Immutable value holding a team member's identity, display names and creation time string.
 */
package com.elvatia.android.data.model

data class TeamMember(
    val id: Int,
    val username: String,
    val nickname: String,
    val createdAt: String
)
