package com.welvavan.ui.magicplanet.data

/**
 * 回复附带的输入区状态：标签、预输入选项、输入框是否可见
 */
data class ChatBotInputState(
    val labelOptions: List<String>?,
    val preInputOptions: List<String>?,
    val isInputVisible: Boolean
)
