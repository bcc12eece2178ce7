/*
 * Wraps the AI chat backend. Four suspend methods each run one ApiService call on the injected
 * dispatcher. On success they reduce the NetworkResult to the payload the caller needs, and they
 * pass Error and Exception results through unchanged. streamMessage builds its own OkHttp POST and
 * turns the server-sent-event response into a Flow of AiChatStreamEvent, with SseFrameParser
 * decoding the frames. A non-2xx stream response goes through parseHttpError, which folds the
 * error JSON into one Failed event. The class holds no mutable fields; it reads the shared client
 * and base URL from ApiClient.
 */
package com.example.data.repository

import com.example.network.AiChatStreamEvent
import com.example.network.ApiClient
import com.example.network.ApiService
import com.example.network.NetworkResult
import com.example.network.QuotaErrorDetails
import com.example.network.SseFrameParser
import com.example.network.dto.AiAttachmentDto
import com.example.network.dto.AiChatMessageDto
import com.example.network.dto.AiChatSessionDto
import com.example.network.dto.CreateAiChatRequest
import com.example.network.safeApiCall
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Both dependencies have defaults so callers can build it with no arguments, while tests can pass
 * a fake ApiService and a test dispatcher.
 */
class AiChatRepositoryImpl(
    private val apiService: ApiService = ApiClient.apiService,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : AiChatRepository {

    override suspend fun getSessions(): NetworkResult<List<AiChatSessionDto>> = withContext(ioDispatcher) {
        // The when re-wraps only Success, because the list payload sits under items. Error and
        // Exception results already have a type that fits the declared return, so they are
        // returned as they are.
        when (val result = safeApiCall { apiService.getAiChats() }) {
            is NetworkResult.Success -> NetworkResult.Success(result.data.items)
            is NetworkResult.Error -> result
            is NetworkResult.Exception -> result
        }
    }

    override suspend fun createSession(title: String?): NetworkResult<AiChatSessionDto> = withContext(ioDispatcher) {
        when (val result = safeApiCall { apiService.createAiChat(CreateAiChatRequest(title)) }) {
            is NetworkResult.Success -> {
                val data = result.data
                // Some responses wrap the session in an envelope. If the top-level id is null or
                // blank and a nested body exists, the nested object is the session; otherwise the
                // top-level object is used.
                val sessionData = if (data.id.isNullOrBlank() && data.body != null) {
                    data.body
                } else {
                    data
                }
                NetworkResult.Success(sessionData)
            }
            is NetworkResult.Error -> result
            is NetworkResult.Exception -> result
        }
    }

    override suspend fun getMessages(chatId: String): NetworkResult<List<AiChatMessageDto>> = withContext(ioDispatcher) {
        when (val result = safeApiCall { apiService.getAiChatMessages(chatId) }) {
            is NetworkResult.Success -> NetworkResult.Success(result.data.items)
            is NetworkResult.Error -> result
            is NetworkResult.Exception -> result
        }
    }

    override suspend fun deleteSession(chatId: String): NetworkResult<Unit> = withContext(ioDispatcher) {
        // The response payload is dropped, so callers get Success(Unit) for any successful delete.
        when (val result = safeApiCall { apiService.deleteAiChat(chatId) }) {
            is NetworkResult.Success -> NetworkResult.Success(Unit)
            is NetworkResult.Error -> result
            is NetworkResult.Exception -> result
        }
    }

    override fun streamMessage(
        chatId: String,
        content: String,
        mode: String?,
        attachments: List<AiAttachmentDto>?,
        operationKey: String
    ): Flow<AiChatStreamEvent> = callbackFlow {
        // The throw happens inside callbackFlow, so it reaches the collector when collection
        // starts, not when streamMessage is called. The key is sent as Idempotency-Key so a
        // retried send can be recognised by the server.
        if (operationKey.isBlank()) {
            throw IllegalArgumentException("operationKey must be explicitly provided by caller")
        }
        // newBuilder derives a client from the shared one, so it shares its connection pool, with
        // a longer read timeout because the AI reply can arrive slowly. If ApiClient has no client
        // yet, collection fails with IllegalStateException.
        val client = ApiClient.okHttpClient?.newBuilder()
            ?.readTimeout(120, TimeUnit.SECONDS)
            ?.writeTimeout(60, TimeUnit.SECONDS)
            ?.build() ?: throw IllegalStateException("ApiClient okHttpClient is not initialized")

        val baseUrl = ApiClient.baseUrl.trimEnd('/')
        val url = "$baseUrl/ai-chats/$chatId/messages"

        val jsonBody = JSONObject().apply {
            put("content", content)
            // A null or blank mode leaves the key out of the body instead of sending an empty
            // value.
            if (!mode.isNullOrBlank()) {
                put("mode", mode)
            }
            if (!attachments.isNullOrEmpty()) {
                val jsonArray = JSONArray()
                attachments.forEach { attachment ->
                    val attachObj = JSONObject().apply {
                        put("url", attachment.url)
                        put("type", attachment.type)
                        // originalName is written only when non-null; url and type are always put.
                        attachment.originalName?.let { put("originalName", it) }
                    }
                    jsonArray.put(attachObj)
                }
                put("attachments", jsonArray)
            }
        }.toString()

        val request = Request.Builder()
            .url(url)
            .header("Accept", "text/event-stream")
            .header("Cache-Control", "no-cache")
            .header("Idempotency-Key", operationKey)
            .post(jsonBody.toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()

        val call = client.newCall(request)

        // The blocking execute runs in its own scope, outside the producer coroutine, so it cannot
        // suspend the flow. awaitClose below is what ties its lifetime to the collector.
        val streamJob = CoroutineScope(ioDispatcher).launch {
            try {
                call.execute().use { response ->
                    if (!response.isSuccessful) {
                        val errorBody = response.body?.string() ?: ""
                        // A failed HTTP status becomes one Failed event, after which the flow
                        // closes without reading any SSE frames.
                        val event = parseHttpError(response.code, errorBody, response.header("Retry-After"))
                        trySend(event)
                        close()
                        return@use
                    }

                    val body = response.body ?: run {
                        trySend(AiChatStreamEvent.Unknown("Empty response body from AI stream"))
                        close()
                        return@use
                    }

                    body.byteStream().bufferedReader(Charsets.UTF_8).use { reader ->
                        val parser = SseFrameParser()
                        // trySendBlocking blocks this IO thread until the collector has room, so
                        // parsing moves at the collector's pace.
                        parser.parse(reader) { event ->
                            trySendBlocking(event)
                        }
                    }

                    // Stream fully read; close the flow
                    close()
                }
            } catch (e: CancellationException) {
                // On cancellation, a final Unknown event with a fixed message is offered. The flow
                // is then closed with the cancellation cause.
                trySend(AiChatStreamEvent.Unknown("جریان توسط کاربر لغو شد"))
                close(e)
            } catch (e: Exception) {
                // Any other failure, such as a dropped connection, ends the flow normally after
                // one Unknown event. That event carries the exception's message, or a fixed
                // fallback text if the message is null.
                trySend(AiChatStreamEvent.Unknown(e.localizedMessage ?: "خطای ارتباط با سرور"))
                close()
            }
        }

        // The flow stays open until it is closed or its collector cancels. On close, cancelling
        // the call aborts the blocking read and cancelling the job stops the worker.
        awaitClose {
            call.cancel()
            streamJob.cancel()
        }
    }.flowOn(ioDispatcher)

    /**
     * parses standard error responses from body, supporting wrapped body objects and errors: {quota}
     */
    private fun parseHttpError(statusCode: Int, rawBody: String, retryAfterHeader: String?): AiChatStreamEvent.Failed {
        // This default, which includes the status code, is kept when the body is blank or is not
        // valid JSON.
        var messageFa = "خطا در برقراری ارتباط با هوش مصنوعی ($statusCode)"
        var errorCode: String? = null
        var quotaError: QuotaErrorDetails? = null

        if (rawBody.isNotBlank()) {
            try {
                val json = JSONObject(rawBody)
                // Fields are read from a nested body object when one exists, otherwise from the
                // root. For example, the body text {"body":{"message":"x"}} gives a message of x.
                val body = json.optJSONObject("body") ?: json

                // Extract messageFa
                messageFa = body.optString("messageFa").takeUnless { it.isBlank() }
                    ?: body.optString("message").takeUnless { it.isBlank() }
                    ?: when (statusCode) {
                        // These status-specific texts are used only when the JSON parses but has
                        // neither messageFa nor message.
                        429 -> "سهمیه این قابلیت به پایان رسیده است"
                        403 -> "این قابلیت در اشتراک شما فعال نیست"
                        503 -> "اطلاعات سهمیه در دسترس نیست"
                        else -> "خطایی رخ داده است ($statusCode)"
                    }

                // Extract error code
                errorCode = json.optString("code").takeUnless { it.isBlank() }
                    ?: body.optString("code").takeUnless { it.isBlank() }

                // Extract quota details
                val quotaObj = body.optJSONObject("quota")
                    ?: body.optJSONObject("errors")?.optJSONObject("quota")
                    ?: json.optJSONObject("errors")?.optJSONObject("quota")

                // Quota is searched in body.quota, then body.errors.quota, then the root's
                // errors.quota. For example, {"errors":{"quota":{"limit":10,"used":10}}} gives
                // limit 10, used 10, and remaining null.
                if (quotaObj != null) {
                    quotaError = QuotaErrorDetails(
                        feature = quotaObj.optString("feature").takeUnless { it.isBlank() },
                        period = quotaObj.optString("period").takeUnless { it.isBlank() },
                        limit = if (quotaObj.has("limit")) quotaObj.optInt("limit") else null,
                        used = if (quotaObj.has("used")) quotaObj.optInt("used") else null,
                        reserved = if (quotaObj.has("reserved")) quotaObj.optInt("reserved") else null,
                        remaining = if (quotaObj.has("remaining") && !quotaObj.isNull("remaining")) quotaObj.optInt("remaining") else null,
                        resetAt = quotaObj.optString("resetAt").takeUnless { it.isBlank() }
                    )
                }
            } catch (e: Throwable) {
                // Failsafe to fallback message
            }
        }

        // Every path returns a Failed event. Fields that could not be extracted stay null and the
        // message falls back as above.
        return AiChatStreamEvent.Failed(
            businessCode = errorCode,
            messageFa = messageFa,
            quota = quotaError
        )
    }
}
