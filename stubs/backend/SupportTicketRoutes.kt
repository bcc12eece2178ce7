// Part of the stand-in for the app's backend (runs and tests on this machine): support tickets and
// their conversations, built from the app's multipart requests, with the attached files kept in
// memory and served back. No support staff answer here; a ticket holds the user's own messages.
package stubs.backend

import java.time.Instant
import java.util.UUID

class StubTicketMessage(val id: String, val senderId: String, val message: String, val attachmentUrl: String?, val createdAt: String)

class StubTicket(
    val id: String,
    val userId: String,
    val title: String,
    val category: String,
    val priority: String,
    val createdAt: String,
) {
    var status = "OPEN"
    var updatedAt = createdAt
    val messages = mutableListOf<StubTicketMessage>()
}

class StubAttachment(val contentType: String, val data: String)

class SupportStubState {
    val tickets = mutableListOf<StubTicket>()
    val attachments = mutableMapOf<String, StubAttachment>()
}

private val supportStates = java.util.WeakHashMap<BackendStub, SupportStubState>()

private val BackendStub.supportState: SupportStubState
    get() = synchronized(supportStates) { supportStates.getOrPut(this) { SupportStubState() } }

/** One part of a multipart/form-data body. */
private class FormPart(val name: String, val fileName: String?, val contentType: String?, val content: String)

private fun StubRequest.formParts(): List<FormPart> {
    val boundary = headers["content-type"]?.substringAfter("boundary=", "")?.trim('"')?.takeIf { it.isNotEmpty() }
        ?: throw StubError(400, "MULTIPART_REQUIRED", "Expected multipart/form-data", "درخواست نامعتبر است")
    return body.split("--$boundary").mapNotNull { raw ->
        val part = raw.removePrefix("\r\n")
        val split = part.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: return@mapNotNull null
        val head = part.substring(0, split).lines()
        val disposition = head.firstOrNull { it.startsWith("Content-Disposition", ignoreCase = true) } ?: return@mapNotNull null
        val name = Regex("""\bname="([^"]*)"""").find(disposition)?.groupValues?.get(1) ?: return@mapNotNull null
        FormPart(
            name = name,
            fileName = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1),
            contentType = head.firstOrNull { it.startsWith("Content-Type", ignoreCase = true) }?.substringAfter(':')?.trim(),
            content = part.substring(split + 4).removeSuffix("\r\n"),
        )
    }
}

private fun BackendStub.keepAttachment(part: FormPart?): String? {
    if (part?.fileName == null || part.content.isEmpty()) return null
    val id = UUID.randomUUID().toString()
    synchronized(supportState) { supportState.attachments[id] = StubAttachment(part.contentType ?: "application/octet-stream", part.content) }
    return "support-tickets/attachments/$id"
}

private fun ticketJson(ticket: StubTicket): Map<String, Any?> = mapOf(
    "id" to ticket.id,
    "userId" to ticket.userId,
    "title" to ticket.title,
    "category" to ticket.category,
    "status" to ticket.status,
    "priority" to ticket.priority,
    "createdAt" to ticket.createdAt,
    "updatedAt" to ticket.updatedAt,
    "messages" to ticket.messages.map {
        mapOf(
            "id" to it.id,
            "ticketId" to ticket.id,
            "senderId" to it.senderId,
            "senderRole" to "USER",
            "message" to it.message,
            "attachmentUrl" to it.attachmentUrl,
            "createdAt" to it.createdAt,
        )
    },
)

private fun BackendStub.ownTicket(user: StubUser, ticketId: String): StubTicket =
    synchronized(supportState) { supportState.tickets.firstOrNull { it.id == ticketId && it.userId == user.id } }
        ?: throw StubError(404, "TICKET_NOT_FOUND", "Ticket not found", "تیکت یافت نشد")

internal fun BackendStub.supportTicketRoutes() {
    route("GET", "support-tickets") { request ->
        val user = requireUser(request)
        val page = request.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val limit = request.query["limit"]?.toIntOrNull()?.coerceIn(1, 100) ?: 20
        val (items, total) = synchronized(supportState) {
            val mine = supportState.tickets.filter { it.userId == user.id }.sortedByDescending { it.updatedAt }
            mine.drop((page - 1) * limit).take(limit).map(::ticketJson) to mine.size
        }
        jsonResponse(mapOf("statusCode" to 200, "body" to mapOf("data" to items, "total" to total, "page" to page, "limit" to limit)))
    }

    route("GET", "support-tickets/{ticketId}") { request ->
        val ticket = ownTicket(requireUser(request), request.param("ticketId"))
        jsonResponse(mapOf("statusCode" to 200, "body" to synchronized(supportState) { ticketJson(ticket) }))
    }

    route("POST", "support-tickets") { request ->
        val user = requireUser(request)
        val parts = request.formParts()
        fun field(name: String) = parts.firstOrNull { it.name == name && it.fileName == null }?.content?.trim().orEmpty()
        val title = field("title")
        val category = field("category")
        val message = field("message")
        when {
            title.isEmpty() -> throw StubError(422, "VALIDATION_FAILED", "title is required", "عنوان تیکت را وارد کنید")
            category.isEmpty() -> throw StubError(422, "VALIDATION_FAILED", "category is required", "دسته‌بندی تیکت را انتخاب کنید")
            message.isEmpty() -> throw StubError(422, "VALIDATION_FAILED", "message is required", "متن پیام را وارد کنید")
        }
        val now = Instant.now().toString()
        val ticket = StubTicket(UUID.randomUUID().toString(), user.id, title, category, field("priority").ifEmpty { "MEDIUM" }, now)
        ticket.messages += StubTicketMessage(UUID.randomUUID().toString(), user.id, message, keepAttachment(parts.firstOrNull { it.name == "attachment" }), now)
        synchronized(supportState) { supportState.tickets += ticket }
        jsonResponse(mapOf("statusCode" to 201, "body" to ticketJson(ticket)), 201)
    }

    route("POST", "support-tickets/{ticketId}/messages") { request ->
        val user = requireUser(request)
        val ticket = ownTicket(user, request.param("ticketId"))
        val parts = request.formParts()
        val message = parts.firstOrNull { it.name == "message" && it.fileName == null }?.content?.trim().orEmpty()
        val attachmentUrl = keepAttachment(parts.firstOrNull { it.name == "attachment" })
        if (message.isEmpty() && attachmentUrl == null) {
            throw StubError(422, "VALIDATION_FAILED", "message is required", "متن پیام را وارد کنید")
        }
        val now = Instant.now().toString()
        val body = synchronized(supportState) {
            ticket.messages += StubTicketMessage(UUID.randomUUID().toString(), user.id, message, attachmentUrl, now)
            ticket.status = "OPEN"
            ticket.updatedAt = now
            ticketJson(ticket)
        }
        jsonResponse(mapOf("statusCode" to 200, "body" to body))
    }

    route("GET", "support-tickets/attachments/{id}") { request ->
        val attachment = synchronized(supportState) { supportState.attachments[request.param("id")] }
            ?: throw StubError(404, "NOT_FOUND", "Attachment not found", "فایل یافت نشد")
        StubResponse(200, attachment.data, contentType = attachment.contentType)
    }
}
