package com.welvavan.ui.magicplanet.data

/**
 * 机器人的名字与头像
 */
data class ChatBotInfo(
    val name: String?,
    val avatarUrl: String?
)
