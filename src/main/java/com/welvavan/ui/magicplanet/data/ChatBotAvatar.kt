package com.welvavan.ui.magicplanet.data

/**
 * 会话背景图与背景音乐
 */
data class ChatBotAvatar(
    val backgroundUrl: String?,
    val backgroundMusicUrl: String?
)
