/*
 * Turns callback-based HTTP requests for an agent chat feature into suspend functions that return
 * a payload or throw. Each public function builds a request with CommonParams and gets a data
 * source from HttpDataSourceFactory. It subscribes a private BaseDataSubscriber on the default
 * executor and closes the data source if the coroutine is cancelled. Each subscriber resumes its
 * continuation with the payload when the response reports success. Otherwise it throws an
 * Exception carrying the server message, or a fixed message when the request fails or yields no
 * result. Only sendMessage and uploadChatAudio sign their fields, each over a fresh timestamp.
 */
package com.welvavan.ui.magicplanet.compat

import com.welvavan.framework.base.datasource.BaseDataSubscriber
import com.welvavan.framework.base.datasource.DataSource
import com.welvavan.framework.base.executors.ExecutorProvider
import com.welvavan.framework.base.json.JsonUtils
import com.welvavan.http.CommonParams
import com.welvavan.http.HttpDataSourceFactory
import com.welvavan.module.SimpleBaseInfo
import com.welvavan.module.UrlConstants
import com.welvavan.module.magicplanet.MagicPlanetSettings
import com.welvavan.module.magicplanet.message.AudioBean
import com.welvavan.module.magicplanet.message.GetMessageListBean
import com.welvavan.module.magicplanet.message.InitConversationBean
import com.welvavan.module.magicplanet.message.PullReplyBean
import com.welvavan.module.magicplanet.message.result.ChatAudioBeanResult
import com.welvavan.module.magicplanet.message.result.GetMessageListResult
import com.welvavan.module.magicplanet.message.result.InitConversationResult
import com.welvavan.module.magicplanet.message.result.PullReplyResult
import com.welvavan.module.magicplanet.message.result.SendMessageResult
import com.welvavan.utils.FileHashUtil
import com.welvavan.utils.RandomUtils
import com.welvavan.utils.SignUtils
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 把回调式的网络请求转换为挂起函数
 */
class CallbackToSuspend {

    /**
     * All functions and callbacks live in the companion, so callers use
     * CallbackToSuspend.sendMessage(...) with no instance; nothing is shared between calls, since
     * each callback holds only its own continuation.
     */
    companion object {
        /**
         * 发送消息
         */
        suspend fun sendMessage(
            agentId: Int,
            msgText: String,
            audioUrl: String,
            audioDuration: Int
        ): String = suspendCancellableCoroutine { cont ->
            val timestamp = RandomUtils.timestamp().toString()
            // 通过音频状态计算是否需要播放
            val isAudioOpen = MagicPlanetSettings.getInstance().isAutoPlayAudio()
            // The auto-play setting is sent as a number: true becomes 1 and false becomes 0, and
            // the request carries it as the string "1" or "0".
            val automaticallyPlayVoice = if (isAudioOpen) 1 else 0

            // 签名参数
            val params = HashMap<String, String>()
            // These keys and values match the posted fields one for one, so a field added to the
            // request below needs the same entry here for the sign to cover it.
            params["agentId"] = agentId.toString()
            params["text"] = msgText
            params["url"] = audioUrl
            params["time"] = audioDuration.toString()
            params["automaticallyPlayVoice"] = automaticallyPlayVoice.toString()
            params["timestamp"] = timestamp
            // The sign is computed over the six entries above and is not itself part of the map;
            // it is then posted alongside them.
            val sign = SignUtils.sign(params)

            // The same timestamp string goes into both the signed map and the posted body, so the
            // two stay consistent; calling RandomUtils.timestamp() again here would give a
            // different value.
            val req = CommonParams.defaultParams().setPath(UrlConstants.SEND_MESSAGE_URL)
                .postParam("agentId", agentId.toString())
                .postParam("text", msgText)
                .postParam("url", audioUrl)
                .postParam("time", audioDuration.toString())
                .postParam("automaticallyPlayVoice", automaticallyPlayVoice.toString())
                .postParam("timestamp", timestamp)
                .postParam("sign", sign)
                .build()

            // The response JSON is parsed into SendMessageResult before the callback sees it, so
            // the callback reads typed fields rather than a raw string.
            val dataSource = HttpDataSourceFactory.createJsonDataSource(req, SendMessageResult::class.java)
            val callback = SendMessageCallback(cont)
            // The callback methods run on the default executor, and the suspended caller resumes
            // from whichever of them fires.
            dataSource.subscribe(callback, ExecutorProvider.getDefaultExecutor())
            // Cancelling the coroutine closes the data source so the request is not left running
            // for a caller that no longer waits.
            cont.invokeOnCancellation { dataSource.close() }
        }

        /**
         * 发送消息的回调监听
         */
        private class SendMessageCallback(
            private val cont: CancellableContinuation<String>,
        ) : BaseDataSubscriber<SendMessageResult>() {
            /**
             * Used when there is no server message to show: on request failure or when the result
             * is null.
             */
            val defaultErrorMsg: String = "发送消息失败"

            /**
             * A request-level failure carries no server message, so the fixed default text is
             * used.
             */
            override fun onFailureImpl(dataSource: DataSource<SendMessageResult?>?) {
                val t = Exception(defaultErrorMsg)
                cont.resumeWithException(t)
            }

            /**
             * Three outcomes: a result marked successful returns its payload, a result marked
             * failed throws its msg, and a missing result throws the default text.
             */
            override fun onNewResultImpl(dataSource: DataSource<SendMessageResult?>?) {
                val result = dataSource?.getResult()
                if (result != null) {
                    if (result.isSucc) {
                        // result.result becomes the String returned by sendMessage.
                        cont.resume(result.result)
                    } else {
                        // The server-provided msg becomes the exception message, so the caller can
                        // show the server's reason.
                        val t = Exception(result.msg)
                        cont.resumeWithException(t)
                    }
                } else {
                    // A null data source or a null parsed result both end here.
                    val t = Exception(defaultErrorMsg)
                    cont.resumeWithException(t)
                }
            }
        }

        /**
         * 拉取回复
         */
        suspend fun pullReply(
            agentId: Int,
            handlerId: String,
        ): PullReplyBean = suspendCancellableCoroutine { cont ->
            val req = CommonParams.defaultParams().setPath(UrlConstants.PULL_REPLY_URL)
                .addParam("agentId", agentId.toString())
                .addParam("handlerId", handlerId)
                .build()

            // Built like sendMessage, but with addParam instead of postParam and with no timestamp
            // or sign.
            val dataSource = HttpDataSourceFactory.createJsonDataSource(req, PullReplyResult::class.java)
            val callback = PullReplyCallback(cont)
            dataSource.subscribe(callback, ExecutorProvider.getDefaultExecutor())
            // As in sendMessage, cancellation closes this data source.
            cont.invokeOnCancellation { dataSource.close() }
        }

        /**
         * handler 拉取回复的回调监听
         */
        private class PullReplyCallback(
            private val cont: CancellableContinuation<PullReplyBean>,
        ) : BaseDataSubscriber<PullReplyResult>() {
            /**
             * Fallback text for request failure or a null result.
             */
            val defaultErrorMsg: String = "拉取回复失败"

            override fun onFailureImpl(dataSource: DataSource<PullReplyResult?>?) {
                val t = Exception(defaultErrorMsg)
                cont.resumeWithException(t)
            }

            override fun onNewResultImpl(dataSource: DataSource<PullReplyResult?>?) {
                val result = dataSource?.getResult()
                if (result != null) {
                    if (result.isSucc) {
                        // The PullReplyBean payload is returned to the pullReply caller.
                        cont.resume(result.result)
                    } else {
                        val t = Exception(result.msg)
                        cont.resumeWithException(t)
                    }
                } else {
                    val t = Exception(defaultErrorMsg)
                    cont.resumeWithException(t)
                }
            }
        }

        /**
         * 初始化会话
         */
        suspend fun initConversation(
            agentId: Int,
        ): InitConversationBean = suspendCancellableCoroutine { cont ->
            val req = CommonParams.defaultParams().setPath(UrlConstants.INIT_CONVERSATION_URL)
                .addParam("agentId", agentId.toString())
                .build()

            // Only agentId is sent; the response is parsed into InitConversationResult.
            val dataSource = HttpDataSourceFactory.createJsonDataSource(req, InitConversationResult::class.java)
            val callback = InitConversationCallback(cont)
            dataSource.subscribe(callback, ExecutorProvider.getDefaultExecutor())
            cont.invokeOnCancellation { dataSource.close() }
        }

        /**
         * 初始化会话的回调监听
         */
        private class InitConversationCallback(
            private val cont: CancellableContinuation<InitConversationBean>,
        ) : BaseDataSubscriber<InitConversationResult>() {
            /**
             * Fallback text for request failure or a null result.
             */
            val defaultErrorMsg: String = "初始化对话失败"

            override fun onFailureImpl(dataSource: DataSource<InitConversationResult?>?) {
                val t = Exception(defaultErrorMsg)
                cont.resumeWithException(t)
            }

            override fun onNewResultImpl(dataSource: DataSource<InitConversationResult?>?) {
                val result = dataSource?.getResult()
                if (result != null) {
                    if (result.isSucc) {
                        // The InitConversationBean payload is returned to the initConversation
                        // caller.
                        cont.resume(result.result)
                    } else {
                        val t = Exception(result.msg)
                        cont.resumeWithException(t)
                    }
                } else {
                    val t = Exception(defaultErrorMsg)
                    cont.resumeWithException(t)
                }
            }
        }

        /**
         * 获取消息列表
         */
        suspend fun getMessageList(
            agentId: Int,
            start: Int
        ): GetMessageListBean = suspendCancellableCoroutine { cont ->
            val req = CommonParams.defaultParams().setPath(UrlConstants.GET_MESSAGE_LIST_URL)
                .addParam("agentId", agentId.toString())
                .addParam("start", start.toString())
                .build()

            // start is sent as its decimal string, for example start 20 becomes "20".
            val dataSource = HttpDataSourceFactory.createJsonDataSource(req, GetMessageListResult::class.java)
            val callback = GetMessageListCallback(cont)
            dataSource.subscribe(callback, ExecutorProvider.getDefaultExecutor())
            cont.invokeOnCancellation { dataSource.close() }
        }

        /**
         * 获取消息列表的回调监听
         */
        private class GetMessageListCallback(
            private val cont: CancellableContinuation<GetMessageListBean>,
        ) : BaseDataSubscriber<GetMessageListResult>() {
            /**
             * Fallback text for request failure or a null result.
             */
            val defaultErrorMsg: String = "加载历史消息失败"

            override fun onFailureImpl(dataSource: DataSource<GetMessageListResult?>?) {
                val t = Exception(defaultErrorMsg)
                cont.resumeWithException(t)
            }

            override fun onNewResultImpl(dataSource: DataSource<GetMessageListResult?>?) {
                val result = dataSource?.getResult()
                if (result != null) {
                    if (result.isSucc) {
                        // The GetMessageListBean payload is returned to the getMessageList caller.
                        cont.resume(result.result)
                    } else {
                        val t = Exception(result.msg)
                        cont.resumeWithException(t)
                    }
                } else {
                    val t = Exception(defaultErrorMsg)
                    cont.resumeWithException(t)
                }
            }
        }

        /**
         * 清理会话（重新开启会话）
         */
        suspend fun clearConversation(
            agentId: Int,
        ): Boolean = suspendCancellableCoroutine { cont ->
            val req = CommonParams.defaultParams().setPath(UrlConstants.CLEAR_CONVERSATION_URL)
                .postParam("agentId", agentId.toString())
                .build()

            // The response is parsed into SimpleBaseInfo, which carries no payload here, so
            // success is judged only by its code.
            val dataSource = HttpDataSourceFactory.createJsonDataSource(req, SimpleBaseInfo::class.java)
            val callback = ClearConversationCallback(cont)
            dataSource.subscribe(callback, ExecutorProvider.getDefaultExecutor())
            cont.invokeOnCancellation { dataSource.close() }
        }

        /**
         * 清理会话（重启对话）的回调监听
         */
        private class ClearConversationCallback(
            private val cont: CancellableContinuation<Boolean>,
        ) : BaseDataSubscriber<SimpleBaseInfo>() {
            /**
             * Fallback text for request failure or a null result.
             */
            val defaultErrorMsg: String = "重启对话失败"

            override fun onFailureImpl(dataSource: DataSource<SimpleBaseInfo?>?) {
                val t = Exception(defaultErrorMsg)
                cont.resumeWithException(t)
            }

            override fun onNewResultImpl(dataSource: DataSource<SimpleBaseInfo?>?) {
                val result = dataSource?.getResult()
                if (result != null) {
                    // Only code 0 counts as success. Every other code throws with the server msg,
                    // so clearConversation returns true or throws and never returns false.
                    if (result.code == 0) {
                        cont.resume(true)
                    } else {
                        val t = Exception(result.msg)
                        cont.resumeWithException(t)
                    }
                } else {
                    val t = Exception(defaultErrorMsg)
                    cont.resumeWithException(t)
                }
            }
        }

        /**
         * 聊音上传音频
         */
        suspend fun uploadChatAudio(
            filePath: String,
        ): AudioBean = suspendCancellableCoroutine { cont ->
            val file = File(filePath)

            // 签名参数
            val timestamp: String = RandomUtils.timestamp().toString()
            // The signature covers the SHA-256 hash of the file contents and the timestamp, not
            // the file bytes themselves.
            val fileHash = FileHashUtil.getFileSha256ByPath(filePath)
            val params = HashMap<String, String>()
            params["file"] = fileHash
            params["timestamp"] = timestamp
            // The map holds only the hash and the timestamp, so this sign differs in inputs from
            // the one in sendMessage.
            val sign = SignUtils.sign(params)

            // uploadParams builds a multipart body: the file part is named with file.name, and the
            // timestamp and sign go as plain parts.
            val req = CommonParams.uploadParams().setPath(UrlConstants.UPLOAD_CHAT_AUDIO_URL)
                .addPart("file", file.name, file)
                .addPart("timestamp", timestamp)
                .addPart("sign", sign)
                .build()

            // The upload response comes back as a raw string and is parsed in the callback. The
            // other requests instead parse through HttpDataSourceFactory.createJsonDataSource with
            // a result class.
            val dataSource = HttpDataSourceFactory.createUploadDataSource(req)
            // This callback receives the raw response string, not a typed result like the other
            // callbacks.
            val callback = UploadAudioCallback(cont)
            dataSource.subscribe(callback, ExecutorProvider.getDefaultExecutor())
            // Cancelling the coroutine closes the upload data source, as with the other requests.
            cont.invokeOnCancellation { dataSource.close() }
        }

        /**
         * 上传语聊音频的回调监听
         */
        private class UploadAudioCallback(
            private val cont: CancellableContinuation<AudioBean>,
        ) : BaseDataSubscriber<String>() {
            override fun onFailureImpl(dataSource: DataSource<String?>?) {
                val t = Exception("上传语聊失败！")
                cont.resumeWithException(t)
            }

            override fun onNewResultImpl(dataSource: DataSource<String?>) {
                // The raw string is parsed here into ChatAudioBeanResult. A null result from the
                // parser falls through to the fixed-message branch below.
                val result = JsonUtils.fromJson(dataSource.getResult(), ChatAudioBeanResult::class.java)
                if (result != null) {
                    if (result.isSucc) {
                        // The AudioBean payload is returned to the uploadChatAudio caller.
                        cont.resume(result.result)
                    } else {
                        val t = Exception(result.msg)
                        cont.resumeWithException(t)
                    }
                } else {
                    // This message differs from the one used in onFailureImpl, so the two failure
                    // paths can be told apart by their text.
                    val t = Exception("上传语聊音频失败！")
                    cont.resumeWithException(t)
                }
            }

        }
    }
}
