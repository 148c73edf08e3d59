package com.welvavan.ui.magicplanet.data

/**
 * 一条回复里可供选择的多个选项，每个选项可带语音
 */
data class ChatBotOptionData(
    val options: List<Option>
) {
    data class Option(
        val optionId: String,
        val text: String?,
        val audioUrl: String?,
        val isPlaying: Boolean = false
    )
}
