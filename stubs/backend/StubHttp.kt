// Part of the stand-in for the app's backend (runs and tests on this machine): the request and
// response types the routes use, JSON reading and writing, and the error body the app parses
// (network/ApiService.kt, parseNetworkError: message, messageFa, code, requestId).
package stubs.backend

import com.squareup.moshi.Moshi
import java.util.UUID

private val moshi: Moshi = Moshi.Builder().build()
private val anyAdapter = moshi.adapter(Any::class.java)

data class StubRequest(
    val method: String,
    val path: String,
    val pathParams: Map<String, String>,
    val query: Map<String, String>,
    /** Names in lower case. */
    val headers: Map<String, String>,
    val body: String,
) {
    val bearerToken: String?
        get() = headers["authorization"]?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim()

    fun param(name: String): String = pathParams[name] ?: throw StubError(400, "BAD_REQUEST", "Missing path parameter $name")

    /**
     * The body as a JSON object; an empty body reads as an empty object.
     */
    @Suppress("UNCHECKED_CAST")
    fun json(): Map<String, Any?> {
        if (body.isBlank()) return emptyMap()
        return runCatching { anyAdapter.fromJson(body) as? Map<String, Any?> }.getOrNull()
            ?: throw StubError(400, "INVALID_JSON", "Request body is not a JSON object", "درخواست نامعتبر است")
    }
}

class StubResponse(
    val status: Int,
    val body: String?,
    val contentType: String = "application/json; charset=utf-8",
    val headers: Map<String, String> = emptyMap(),
)

/**
 * Thrown by a route to answer with the error body.
 */
class StubError(
    val status: Int,
    val code: String,
    override val message: String,
    val messageFa: String? = null,
) : RuntimeException(message)

fun toJson(value: Any?): String = anyAdapter.toJson(value)

fun jsonResponse(value: Any?, status: Int = 200): StubResponse = StubResponse(status, toJson(value))

fun noContent(): StubResponse = StubResponse(204, null)

fun errorResponse(status: Int, code: String, message: String, messageFa: String?): StubResponse =
    jsonResponse(
        mapOf(
            "statusCode" to status,
            "code" to code,
            "message" to message,
            "messageFa" to messageFa,
            "requestId" to UUID.randomUUID().toString(),
        ),
        status,
    )

fun Map<String, Any?>.string(name: String): String? = (this[name] as? String)?.takeIf { it.isNotBlank() }

fun Map<String, Any?>.int(name: String): Int? = (this[name] as? Number)?.toInt()
