/*
 * Holds the rooms and users a search matched; both lists default to empty.
 */
package com.elvatia.android.data.model

data class SearchResult(
    val rooms: List<Room> = emptyList(),
    val users: List<User> = emptyList()
)
