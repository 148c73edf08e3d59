package com.welvavan.ui.magicplanet.data

/**
 * 聊天页顶部与背景展示的机器人资料
 */
data class ChatBotProfile(
    val info: ChatBotInfo,
    val avatar: ChatBotAvatar
)
