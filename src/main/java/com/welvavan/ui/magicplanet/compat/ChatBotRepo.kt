/*
 * Turns callback-based chat API calls from CallbackToSuspend into suspend functions that run on
 * the IO dispatcher. Each function catches any Exception, prints its stack trace, shows its
 * message as a toast and returns a fallback (null, or false for clearing), so callers test the
 * result rather than catch errors. The reply poller repeats a pull until it gets a final status or
 * runs out of attempts. The object keeps no state between calls.
 */
package com.welvavan.ui.magicplanet.compat

import com.welvavan.module.magicplanet.message.AudioBean
import com.welvavan.module.magicplanet.message.GetMessageListBean
import com.welvavan.module.magicplanet.message.InitConversationBean
import com.welvavan.module.magicplanet.message.PullReplyBean
import com.welvavan.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * Chat bot repository — each function wraps the callback-based API
 * via [CallbackToSuspend] on [Dispatchers.IO].
 */
object ChatBotRepo {

    // ---- Audio upload ----

    suspend fun chatAudioUpload(filePath: String): AudioBean? =
        withContext(Dispatchers.IO) {
            try {
                // A successful upload yields the AudioBean from the wrapper; any failure becomes
                // null below.
                CallbackToSuspend.uploadChatAudio(filePath)
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtil.show(e.message)
                null
            }
        }

    // ---- Conversation management ----

    suspend fun httpClearConversation(agentId: Int): Boolean =
        withContext(Dispatchers.IO) {
            try {
                // The wrapper's Boolean passes through unchanged, so false can mean either a
                // failed call or a false result from the API.
                CallbackToSuspend.clearConversation(agentId)
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtil.show(e.message)
                false
            }
        }

    suspend fun httpGetMessageList(agentId: Int, start: Int): GetMessageListBean? =
        withContext(Dispatchers.IO) {
            try {
                // agentId and start go to the wrapper unchanged; this method does no paging of its
                // own.
                CallbackToSuspend.getMessageList(agentId, start)
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtil.show(e.message)
                null
            }
        }

    suspend fun httpInitConversation(agentId: Int): InitConversationBean? =
        withContext(Dispatchers.IO) {
            try {
                CallbackToSuspend.initConversation(agentId)
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtil.show(e.message)
                null
            }
        }

    // ---- Reply pulling with retry ----

    /**
     * Pulls a reply by chatId with polling retry logic.
     * Max 8 attempts, 1600ms interval between retries.
     * Returns null on an "error" status, a failed or empty pull, cancellation,
     * or when all attempts end without a "completed" status.
     */
    suspend fun httpPollingPullReplyByChatId(agentId: Int, chatId: String): PullReplyBean? =
        withContext(Dispatchers.IO) {
            val maxAttempts = 8
            val interval = 1600L
            for (attempt in 0 until maxAttempts) {
                // Checks for cancellation before each pull, so a cancelled caller sends no further
                // request.
                if (!isActive) return@withContext null
                try {
                    val result = CallbackToSuspend.pullReply(agentId, chatId)
                    // A null pull ends polling at once instead of retrying.
                    if (result == null) return@withContext null

                    // Any status other than "completed" or "error" falls through to the wait below
                    // and another pull.
                    when {
                        result.statusType == "completed" -> return@withContext result
                        result.statusType == "error" -> return@withContext null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtil.show(e.message)
                    return@withContext null
                }

                // No wait follows the last pull, so at worst 8 pulls have 7 waits between them: 7
                // × 1600 = 11200 ms of delay plus the time the requests take.
                if (attempt < maxAttempts - 1) {
                    delay(interval)
                }
            }
            // Reached only after every attempt returned a status that was neither "completed" nor
            // "error".
            null
        }

    // ---- Message sending ----

    suspend fun httpSendMessage(
        agentId: Int,
        msgText: String,
        audioUrl: String,
        audioDuration: Int
    ): String? =
        withContext(Dispatchers.IO) {
            try {
                // The text and audio fields always go through together; this method does not
                // choose between them.
                CallbackToSuspend.sendMessage(agentId, msgText, audioUrl, audioDuration)
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtil.show(e.message)
                null
            }
        }

    private const val PULLING_INTERVAL = 1600L
    private const val MAX_POLLING_ATTEMPTS = 8
}
