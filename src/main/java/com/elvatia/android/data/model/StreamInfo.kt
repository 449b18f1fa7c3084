/*
 * Groups one room's stream name, its play, WebRTC, WHIP and push URLs, its key and its status.
 */
package com.elvatia.android.data.model

data class StreamInfo(
    val roomId: Int,
    val stream: String,
    val playUrl: String,
    val webrtcUrl: String,
    val whipUrl: String,
    val pushUrl: String,
    val key: String,
    val streamStatus: Int
)
