/*
 * Immutable value holding a lobby's no, its stake and its player count.
 */
package com.elvatia.android.data.model

data class ChessLobby(val no: String, val stake: Int, val players: Int)
