package com.welvavan.ui.magicplanet.data

/**
 * 列表中的一条消息。optionId 指向正在播放的选项，为 null 时播放的是消息本身的语音。
 */
data class ChatBotMessage(
    val messageId: String,
    val chatId: String?,
    val isFromUser: Boolean,
    val name: String?,
    val avatarUrl: String?,
    val content: Content?,
    val options: ChatBotOptionData? = null,
    val optionId: String? = null,
    val isPlaying: Boolean = false
) {
    data class Content(
        val text: String?,
        val audio: Audio?
    )

    data class Audio(
        val audioUrl: String,
        val duration: Int
    )
}
