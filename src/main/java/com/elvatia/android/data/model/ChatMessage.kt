package com.elvatia.android.data.model

// 一条聊天消息；isSelf=true 表示是自己发的，content 为文字内容
data class ChatMessage(
    val id: Int,                  // 消息 id
    val userId: Int,              // 发送者用户 id
    val nickname: String,         // 发送者昵称
    val content: String,          // 文字内容
    val time: String,             // 发送时间
    val isSelf: Boolean,          // 是否由自己发送
    val color: String = "#FFFFFF" // 颜色
)
