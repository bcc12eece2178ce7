/*
 * Feeds hand-built error responses to parseNetworkError and parseCapacityDeficitError, with no
 * network involved. error wraps a JSON body in a Retrofit error response with the given status and
 * headers. The tests fix several rules: which fields come from the outer object and which from the
 * nested body, the order of message fallbacks, how Retry-After wins, and that capacity data is
 * read only for its own code.
 */
package com.example.network

import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import retrofit2.Response

class NetworkErrorParsingTest {
    /**
     * OkHttp's builder requires a request, a protocol and a message, so the message is arbitrary;
     * Response.error needs a status outside 200–299.
     */
    private fun error(code: Int, body: String, headers: Headers = Headers.headersOf()): Response<Any> =
        Response.error(
            body.toResponseBody("application/json".toMediaType()),
            okhttp3.Response.Builder()
                .code(code).message("x").protocol(okhttp3.Protocol.HTTP_1_1).headers(headers)
                .request(okhttp3.Request.Builder().url("http://localhost/").build())
                .build()
        )

    @Test
    fun wrappedBodyGivesPersianMessageRootCodeAndQuota() {
        val result = parseNetworkError(error(429, """{"code":"QUOTA_EXCEEDED","requestId":"root-id","body":{
            "message":"en","messageFa":"سهمیه تمام شد","code":"INNER","requestId":"inner-id","retryAfterSeconds":30,
            "quota":{"feature":"AI_CHAT","limit":5,"used":5,"remaining":null,"resetAt":"2026-12-16T00:00:00Z"}}}"""))
        assertEquals("سهمیه تمام شد", result.message)
        // The business code comes from the outer object while the request id comes from the nested
        // body, so the two are read at different levels.
        assertEquals("QUOTA_EXCEEDED", result.businessCode)
        assertEquals("inner-id", result.requestId)
        assertEquals(30, result.retryAfterSeconds)
        assertEquals("AI_CHAT", result.quota?.feature)
        assertEquals(5, result.quota?.limit)
        // A JSON null for remaining stays null rather than becoming 0.
        assertNull(result.quota?.remaining)
    }

    @Test
    fun messageFallsBackToMessageThenEnglishThenRawText() {
        assertEquals("m", parseNetworkError(error(400, """{"message":"m","messageEn":"e"}""")).message)
        assertEquals("e", parseNetworkError(error(400, """{"messageEn":"e"}""")).message)
        // A body that is not JSON becomes the message as it stands.
        assertEquals("not json", parseNetworkError(error(500, "not json")).message)
        // An empty body falls back to the generic text with the status code in parentheses.
        assertEquals("خطایی رخ داده است (502)", parseNetworkError(error(502, "")).message)
    }

    @Test
    fun retryAfterHeaderWinsOverBodyAndAnHttpDateCountsAsAbsent() {
        // A numeric header value of 7 beats the body's 99.
        val header = parseNetworkError(error(503, """{"retryAfter":99}""", Headers.headersOf("Retry-After", "7")))
        assertEquals(7, header.retryAfterSeconds)
        // A header that is not a whole number of seconds is ignored, so the body's 99 is used.
        val date = parseNetworkError(error(503, """{"retryAfter":99}""", Headers.headersOf("Retry-After", "Wed, 21 Oct 2026 07:28:00 GMT")))
        assertEquals(99, date.retryAfterSeconds)
    }

    @Test
    fun capacityDeficitIsReadOnlyForItsCode() {
        val deficit = parseCapacityDeficitError("""{"body":{"code":"SELECTION_EXCEEDS_CAPACITY","requiredMinutes":300,
            "availableMinutes":120,"deficitMinutes":180,"droppableTopics":[{"topicId":"t1","topicTitle":"حد","requiredMinutes":30},7]}}""")
        assertEquals(180, deficit?.deficitMinutes)
        // The non-object entry 7 in droppableTopics is skipped, leaving only t1.
        assertEquals(listOf("t1"), deficit?.droppableTopics?.map { it.topicId })
        assertEquals(30, deficit?.droppableTopics?.single()?.requiredMinutes)
        assertNull(parseCapacityDeficitError("""{"code":"OTHER"}"""))
        // Malformed JSON gives null instead of throwing.
        assertNull(parseCapacityDeficitError("{broken"))
    }
}
