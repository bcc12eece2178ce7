// Part of the stand-in for the app's backend (runs and tests on this machine): the smart assistant's
// chats and messages. No model runs here: a reply is plain text built from the user's own message,
// sent back as server-sent events (chunks, then [DONE]), and each reply uses one AI_CHAT quota.
package stubs.backend

import java.time.Instant
import java.util.UUID

class StubChatMessage(val id: String, val role: String, val content: String, val attachments: List<Map<String, Any?>>, val createdAt: String)

class StubChat(val id: String, val ownerId: String, var title: String?, val createdAt: String) {
    var updatedAt: String = createdAt
    val messages = mutableListOf<StubChatMessage>()
}

class AiChatStubState {
    val chats = mutableListOf<StubChat>()
}

private val aiChatStates = java.util.WeakHashMap<BackendStub, AiChatStubState>()

private val BackendStub.aiChatState: AiChatStubState
    get() = synchronized(aiChatStates) { aiChatStates.getOrPut(this) { AiChatStubState() } }

private val MODE_TITLES = mapOf(
    "COUNSELING" to "مشاوره و برنامه‌ریزی",
    "HOMEWORK" to "حل تمرین و رفع اشکال",
    "TEACHING" to "آموزش مفهومی",
    "SUMMARY" to "خلاصه‌نویسی",
)

/**
 * The reply to [content]: it restates the question, in [mode] when one was chosen, and names the
 * attached images.
 */
private fun plainReply(content: String, mode: String?, imageCount: Int): String = buildString {
    append("پیام شما: «").append(content.trim()).append("»\n\n")
    MODE_TITLES[mode]?.let { append("حالت گفتگو: ").append(it).append(".\n") }
    if (imageCount > 0) append("تعداد تصویر پیوست: ").append(imageCount).append(".\n")
    val words = content.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
    append("این پاسخ ساده از روی ").append(words.size).append(" واژه پیام شما ساخته شده است.")
}

private fun chatJson(chat: StubChat): Map<String, Any?> =
    mapOf("id" to chat.id, "title" to chat.title, "createdAt" to chat.createdAt, "updatedAt" to chat.updatedAt)

private fun messageJson(chatId: String, message: StubChatMessage): Map<String, Any?> = mapOf(
    "id" to message.id,
    "chatId" to chatId,
    "role" to message.role,
    "content" to message.content,
    "createdAt" to message.createdAt,
    "attachments" to message.attachments,
)

private fun BackendStub.ownChat(user: StubUser, chatId: String): StubChat =
    synchronized(aiChatState) { aiChatState.chats.firstOrNull { it.id == chatId && it.ownerId == user.id } }
        ?: throw StubError(404, "CHAT_NOT_FOUND", "Chat not found", "گفتگو یافت نشد")

/** One SSE frame carrying [data]. */
private fun sseFrame(data: String): String = "data: $data\n\n"

internal fun BackendStub.aiChatRoutes() {
    route("GET", "ai-chats") { request ->
        val user = requireUser(request)
        val chats = synchronized(aiChatState) {
            aiChatState.chats.filter { it.ownerId == user.id }.sortedByDescending { it.updatedAt }.map(::chatJson)
        }
        jsonResponse(mapOf("statusCode" to 200, "body" to chats))
    }

    route("POST", "ai-chats") { request ->
        val user = requireUser(request)
        val chat = StubChat(UUID.randomUUID().toString(), user.id, request.json().string("title")?.trim(), Instant.now().toString())
        synchronized(aiChatState) { aiChatState.chats += chat }
        jsonResponse(mapOf("statusCode" to 201, "body" to chatJson(chat)), 201)
    }

    route("GET", "ai-chats/{chatId}/messages") { request ->
        val chat = ownChat(requireUser(request), request.param("chatId"))
        val messages = synchronized(aiChatState) { chat.messages.map { messageJson(chat.id, it) } }
        jsonResponse(mapOf("statusCode" to 200, "body" to messages))
    }

    route("DELETE", "ai-chats/{chatId}") { request ->
        val chat = ownChat(requireUser(request), request.param("chatId"))
        synchronized(aiChatState) { aiChatState.chats.remove(chat) }
        jsonResponse(mapOf("statusCode" to 200))
    }

    // The reply: the user's message is kept, the reply is built and kept, and both go out as SSE.
    route("POST", "ai-chats/{chatId}/messages") { request ->
        val user = requireUser(request)
        val chat = ownChat(user, request.param("chatId"))
        val body = request.json()
        val content = body.string("content")
            ?: throw StubError(400, "CONTENT_REQUIRED", "content is required", "متن پیام را وارد کنید")
        val operationKey = request.headers["idempotency-key"]?.takeIf { it.isNotBlank() }
            ?: throw StubError(400, "IDEMPOTENCY_KEY_REQUIRED", "Idempotency-Key header is required")
        @Suppress("UNCHECKED_CAST")
        val attachments = (body["attachments"] as? List<Map<String, Any?>>).orEmpty()
            .filter { (it["url"] as? String)?.isNotBlank() == true }
            .map { mapOf("url" to it["url"], "type" to (it["type"] ?: "image"), "originalName" to it["originalName"]) }
        val operation = try {
            reserveOperation(user, "AI_CHAT", operationKey)
        } catch (e: QuotaExhausted) {
            return@route quotaExhaustedResponse(e.quota)
        }
        val reply = plainReply(content, body.string("mode"), attachments.size)
        val now = Instant.now().toString()
        val replyMessage = StubChatMessage(UUID.randomUUID().toString(), "assistant", reply, emptyList(), now)
        synchronized(aiChatState) {
            chat.messages += StubChatMessage(UUID.randomUUID().toString(), "user", content, attachments, now)
            chat.messages += replyMessage
            if (chat.title.isNullOrBlank()) chat.title = content.trim().take(35)
            chat.updatedAt = now
        }
        commitOperation(operation, replyMessage.id)
        val frames = buildString {
            reply.split(Regex("(?<=\\s)")).chunked(3).forEach { words ->
                append(sseFrame(toJson(mapOf("chunk" to words.joinToString("")))))
            }
            append(sseFrame("[DONE]"))
        }
        StubResponse(200, frames, contentType = "text/event-stream; charset=utf-8", headers = mapOf("Cache-Control" to "no-cache"))
    }
}
