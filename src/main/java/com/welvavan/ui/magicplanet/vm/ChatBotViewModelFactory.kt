package com.welvavan.ui.magicplanet.vm

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.welvavan.module.magicplanet.ChatBotBean

class ChatBotViewModelFactory(private val chatBot: ChatBotBean) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ChatBotViewModel(chatBot) as T
    }
}
