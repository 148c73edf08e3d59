package com.welvavan.ui.magicplanet.vm

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.welvavan.framework.AppContext
import com.welvavan.module.magicplanet.ChatBotBean
import com.welvavan.module.magicplanet.message.ChatBean
import com.welvavan.module.magicplanet.message.EventBean
import com.welvavan.module.magicplanet.message.MessageBean
import com.welvavan.module.magicplanet.message.OutputBean
import com.welvavan.ui.magicplanet.compat.ChatBotRepo
import com.welvavan.ui.magicplanet.compat.ResultHolder
import com.welvavan.ui.magicplanet.data.ChatBotAvatar
import com.welvavan.ui.magicplanet.data.ChatBotInfo
import com.welvavan.ui.magicplanet.data.ChatBotInputState
import com.welvavan.ui.magicplanet.data.ChatBotMessage
import com.welvavan.ui.magicplanet.data.ChatBotOptionData
import com.welvavan.ui.magicplanet.data.ChatBotProfile
import com.welvavan.utils.ToastUtil
import java.util.LinkedList
import java.util.Queue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 聊天页的数据：会话初始化、历史分页、发送文字/语音并轮询回复、重启会话。
 * 消息列表按从新到旧排列，位置 0 是最新的一条。
 */
class ChatBotViewModel(private val chatBot: ChatBotBean) : ViewModel() {
    private val vmJob = SupervisorJob()
    /**
     * Main dispatcher lets coroutines set LiveData.value directly; the repo switches to IO itself.
     */
    private val vmScope = CoroutineScope(Dispatchers.Main + vmJob)

    private val pageState = MutableLiveData<PageState>()
    private val profile = MutableLiveData<ChatBotProfile>()
    private val messageChanged = MutableLiveData<Long>()
    private val inputState = MutableLiveData<ResultHolder<ChatBotInputState>>()
    private val voiceEvent = MutableLiveData<ResultHolder<Long>>()
    private val recognizing = MutableLiveData<Boolean>()

    private val messages = ArrayList<ChatBotMessage>()
    private val voiceQueue: Queue<ChatBotMessage> = LinkedList()
    private var greetings: List<ChatBotMessage> = emptyList()

    private var start = 0
    private var more = false
    private var loadingMore = false
    private var waitingReply = false
    private var localId = 0L

    fun getPageState(): LiveData<PageState> = pageState

    fun getProfile(): LiveData<ChatBotProfile> = profile

    fun getMessageChanged(): LiveData<Long> = messageChanged

    fun getInputState(): LiveData<ResultHolder<ChatBotInputState>> = inputState

    fun getVoiceEvent(): LiveData<ResultHolder<Long>> = voiceEvent

    fun getRecognizing(): LiveData<Boolean> = recognizing

    fun getMessages(): List<ChatBotMessage> = messages

    fun getVoiceQueue(): Queue<ChatBotMessage> = voiceQueue

    fun hasMore(): Boolean = more

    fun isLoadingMore(): Boolean = loadingMore

    fun isWaitingReply(): Boolean = waitingReply

    fun loadConversation() {
        pageState.value = PageState.Loading
        vmScope.launch {
            val data = ChatBotRepo.httpInitConversation(chatBot.agentId)
            if (data == null) {
                pageState.value = PageState.Error
                return@launch
            }
            val pipe = data.pipe
            val role = pipe?.role
            profile.value = ChatBotProfile(
                ChatBotInfo(role?.name ?: chatBot.name, role?.avatar ?: chatBot.coverImg),
                ChatBotAvatar(pipe?.bg?.bgCover, pipe?.bg?.bgMusic)
            )
            greetings = toMessages("greeting", pipe?.contents)
            messages.clear()
            voiceQueue.clear()
            val list = data.list
            if (list != null) {
                messages.addAll(fromRecords(list.records))
                start = list.start
                more = list.hasMore()
            } else {
                more = false
            }
            if (!more) {
                messages.addAll(greetings)
            }
            pageState.value = PageState.Content
            notifyMessages()
            applyEvent(pipe?.event)
        }
    }

    fun loadMore() {
        if (loadingMore || !more) {
            return
        }
        loadingMore = true
        vmScope.launch {
            val list = ChatBotRepo.httpGetMessageList(chatBot.agentId, start)
            if (list != null) {
                messages.addAll(fromRecords(list.records))
                start = list.start
                more = list.hasMore()
                if (!more) {
                    messages.addAll(greetings)
                }
                notifyMessages()
            }
            loadingMore = false
        }
    }

    fun sendText(text: String) {
        if (waitingReply) {
            return
        }
        waitingReply = true
        addUserMessage(ChatBotMessage.Content(text, null))
        vmScope.launch {
            sendAndPull(text, "", 0)
        }
    }

    fun sendVoice(path: String) {
        if (waitingReply) {
            return
        }
        waitingReply = true
        recognizing.value = true
        vmScope.launch {
            val audio = ChatBotRepo.chatAudioUpload(path)
            recognizing.value = false
            if (audio == null || audio.url == null) {
                waitingReply = false
                return@launch
            }
            addUserMessage(ChatBotMessage.Content(audio.content, ChatBotMessage.Audio(audio.url, audio.time)))
            sendAndPull(audio.content ?: "", audio.url, audio.time)
        }
    }

    fun resetConversation() {
        vmScope.launch {
            if (ChatBotRepo.httpClearConversation(chatBot.agentId)) {
                loadConversation()
            }
        }
    }

    /**
     * 选中一条回复里的选项：把选项文字作为用户消息发出。
     */
    fun clickOption(messageId: String, optionId: String) {
        val message = messages.firstOrNull { it.messageId == messageId } ?: return
        val option = message.options?.options?.firstOrNull { it.optionId == optionId }
        val text = option?.text ?: message.content?.text
        if (text.isNullOrEmpty()) {
            return
        }
        sendText(text)
    }

    /**
     * 长按选项：复制选项文字。
     */
    fun longClickOption(messageId: String, option: String) {
        if (option.isEmpty()) {
            return
        }
        val context = AppContext.getInstance().getAppContext()
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText(messageId, option))
        ToastUtil.showShort("已复制")
    }

    /**
     * 停止语音：清空待播队列和播放标记。
     */
    fun stopVoice() {
        voiceQueue.clear()
        clearPlayingVoice()
    }

    fun clearPlayingVoice() {
        var changed = false
        for (i in messages.indices) {
            val message = messages[i]
            val options = message.options
            val playingOption = options?.options?.any { it.isPlaying } == true
            if (message.isPlaying || playingOption) {
                messages[i] = message.copy(
                    isPlaying = false,
                    options = options?.copy(options = options.options.map { it.copy(isPlaying = false) })
                )
                changed = true
            }
        }
        if (changed) {
            notifyMessages()
        }
    }

    fun setPlayingVoice(messageId: String, optionId: String?) {
        val index = messages.indexOfFirst { it.messageId == messageId }
        if (index < 0) {
            return
        }
        val message = messages[index]
        val options = message.options
        messages[index] = if (optionId == null || options == null) {
            message.copy(isPlaying = true)
        } else {
            message.copy(options = options.copy(options = options.options.map {
                it.copy(isPlaying = it.optionId == optionId)
            }))
        }
        notifyMessages()
    }

    private suspend fun sendAndPull(text: String, audioUrl: String, audioDuration: Int) {
        val chatId = ChatBotRepo.httpSendMessage(chatBot.agentId, text, audioUrl, audioDuration)
        if (chatId == null) {
            waitingReply = false
            return
        }
        val reply = ChatBotRepo.httpPollingPullReplyByChatId(chatBot.agentId, chatId)
        waitingReply = false
        val output = reply?.output ?: return
        val replies = fromOutput(chatId, output)
        messages.addAll(0, replies)
        notifyMessages()
        applyEvent(output.event)
        // Replies come newest first; they are spoken oldest first.
        var queued = false
        for (message in replies.asReversed()) {
            if (message.content?.audio != null) {
                voiceQueue.offer(message)
                queued = true
            }
        }
        if (queued) {
            voiceEvent.value = ResultHolder(System.currentTimeMillis())
        }
    }

    private fun addUserMessage(content: ChatBotMessage.Content) {
        localId++
        messages.add(0, ChatBotMessage("local_$localId", null, true, null, null, content))
        notifyMessages()
    }

    private fun applyEvent(event: EventBean?) {
        val state = ChatBotInputState(
            event?.label?.labelOptions,
            event?.bottom?.sheetOptions,
            event?.bottom?.input ?: true
        )
        inputState.value = ResultHolder(state)
    }

    private fun notifyMessages() {
        messageChanged.value = System.currentTimeMillis()
    }

    /**
     * Records are sorted newest first; within a record the reply is newer than the user's input.
     */
    private fun fromRecords(records: List<ChatBean>?): List<ChatBotMessage> {
        if (records == null) {
            return emptyList()
        }
        val result = ArrayList<ChatBotMessage>()
        for (chat in records.sortedByDescending { it.createTime ?: 0L }) {
            val output = chat.output
            if (output != null) {
                result.addAll(fromOutput(chat.chatId, output))
            }
            val input = chat.input
            if (input != null) {
                val audio = input.audio
                result.add(
                    ChatBotMessage(
                        "${chat.chatId}_input", chat.chatId, true, null, null,
                        ChatBotMessage.Content(
                            input.text?.content ?: audio?.content,
                            if (audio?.url != null) ChatBotMessage.Audio(audio.url, audio.time) else null
                        )
                    )
                )
            }
        }
        return result
    }

    private fun fromOutput(chatId: String?, output: OutputBean): List<ChatBotMessage> =
        toMessages(chatId, output.contents)

    /**
     * Contents styled "option" are gathered into one message holding the choices; the rest stay
     * one message each. The result is newest first.
     */
    private fun toMessages(chatId: String?, contents: List<MessageBean>?): List<ChatBotMessage> {
        if (contents == null) {
            return emptyList()
        }
        val result = ArrayList<ChatBotMessage>()
        val options = ArrayList<ChatBotOptionData.Option>()
        var firstOption: MessageBean? = null
        for (bean in contents) {
            if (STYLE_OPTION == bean.style) {
                if (firstOption == null) {
                    firstOption = bean
                }
                options.add(ChatBotOptionData.Option(bean.msgId ?: "", bean.content?.text?.content, bean.content?.audio?.url))
                continue
            }
            val audio = bean.content?.audio
            result.add(
                ChatBotMessage(
                    bean.msgId ?: "", chatId, false, bean.role?.name, bean.role?.avatar,
                    ChatBotMessage.Content(
                        bean.content?.text?.content,
                        if (audio?.url != null) ChatBotMessage.Audio(audio.url, audio.time) else null
                    )
                )
            )
        }
        if (firstOption != null) {
            result.add(
                ChatBotMessage(
                    firstOption.msgId ?: "", chatId, false, firstOption.role?.name, firstOption.role?.avatar,
                    null, ChatBotOptionData(options)
                )
            )
        }
        return result.asReversed().toList()
    }

    override fun onCleared() {
        super.onCleared()
        vmScope.cancel()
    }

    companion object {
        private const val STYLE_OPTION = "option"
    }
}
