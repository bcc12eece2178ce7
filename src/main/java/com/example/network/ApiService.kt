package com.example.network

import java.util.concurrent.CancellationException
import org.json.JSONObject
import retrofit2.Response

/**
 * Parses a raw backend error response into a [NetworkResult.Error].
 */
fun parseNetworkError(response: Response<*>): NetworkResult.Error {
    // The body can be read only once, so the same string feeds both parsing and rawBody.
    val errBodyStr = response.errorBody()?.string()
    // Default message, which carries the HTTP status code; it is kept when the body is empty or
    // blank.
    var message = "خطایی رخ داده است (${response.code()})"
    var requestId: String? = null
    var traceId: String? = null
    // The header value wins over any body field; a non-integer value, such as an HTTP date,
    // becomes null.
    var retryAfter = response.headers()["Retry-After"]?.trim()?.toIntOrNull()
    var errorCode: String? = null
    var quotaDetails: QuotaErrorDetails? = null

    if (!errBodyStr.isNullOrBlank()) {
        message = try {
            val rootObj = JSONObject(errBodyStr)
            // Error payloads may be wrapped in a "body" object
            val obj = rootObj.optJSONObject("body") ?: rootObj
            // Precedence is messageFa, then message, then messageEn, then the raw body text.
            val messageFa = obj.optString("messageFa").ifBlank {
                obj.optString("message").ifBlank { obj.optString("messageEn").ifBlank { errBodyStr } }
            }
            // Ids prefer the unwrapped object, then the root.
            requestId = obj.optString("requestId").ifBlank { null } ?: rootObj.optString("requestId").ifBlank { null }
            traceId = obj.optString("traceId").ifBlank { null } ?: rootObj.optString("traceId").ifBlank { null }
            // Unlike the ids, code prefers the root over the unwrapped object.
            errorCode = rootObj.optString("code").ifBlank { null }
                ?: obj.optString("code").ifBlank { null }
            // Only positive values count; -1 marks an absent or invalid field.
            retryAfter = retryAfter
                ?: obj.optInt("retryAfterSeconds", -1).takeIf { it > 0 }
                ?: obj.optInt("retryAfter", -1).takeIf { it > 0 }
                ?: rootObj.optInt("retryAfterSeconds", -1).takeIf { it > 0 }
                ?: rootObj.optInt("retryAfter", -1).takeIf { it > 0 }

            // Parse structured quota error details if available
            val quota = obj.optJSONObject("quota")
                ?: obj.optJSONObject("errors")?.optJSONObject("quota")
                ?: rootObj.optJSONObject("errors")?.optJSONObject("quota")
            // A quota object is kept only when found; a JSON null "remaining" maps to null.
            quotaDetails = if (quota != null) {
                QuotaErrorDetails(
                    feature = quota.optString("feature").takeIf { it.isNotBlank() },
                    period = quota.optString("period").takeIf { it.isNotBlank() },
                    limit = if (quota.has("limit")) quota.optInt("limit") else null,
                    used = if (quota.has("used")) quota.optInt("used") else null,
                    reserved = if (quota.has("reserved")) quota.optInt("reserved") else null,
                    remaining = if (quota.has("remaining") && !quota.isNull("remaining")) quota.optInt("remaining") else null,
                    resetAt = quota.optString("resetAt").takeIf { it.isNotBlank() }
                )
            } else {
                null
            }
            messageFa
        } catch (e: Throwable) {
            // Body is not parseable JSON: show it as-is
            errBodyStr
        }
    }

    return NetworkResult.Error(
        code = response.code(),
        message = message,
        rawBody = errBodyStr,
        requestId = requestId,
        traceId = traceId,
        retryAfterSeconds = retryAfter,
        errorCode = errorCode,
        quotaDetails = quotaDetails
    )
}

/**
 * A successful response with no body, such as 204, is returned as Error.
 */
suspend fun <T> safeApiCall(apiCall: suspend () -> Response<T>): NetworkResult<T> {
    return try {
        val response = apiCall()
        val body = response.body()
        if (response.isSuccessful && body != null) {
            NetworkResult.Success(body)
        } else {
            parseNetworkError(response)
        }
    } catch (e: CancellationException) {
        // Must propagate coroutine cancellation to keep structured concurrency intact.
        throw e
    } catch (e: Exception) {
        NetworkResult.Exception(e)
    }
}

/**
 * The body is ignored, so an empty 2xx response counts as success.
 */
suspend fun safeEmptyApiCall(apiCall: suspend () -> Response<Unit>): NetworkResult<Unit> {
    return try {
        val response = apiCall()
        if (response.isSuccessful) {
            NetworkResult.Success(Unit)
        } else {
            parseNetworkError(response)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        NetworkResult.Exception(e)
    }
}

/**
 * Returns null for a blank body, malformed JSON or any other code.
 */
fun parseCapacityDeficitError(errorBody: String?): CapacityDeficitErrorDto? {
    if (errorBody.isNullOrBlank()) return null
    return try {
        val root = JSONObject(errorBody)
        val obj = root.optJSONObject("body") ?: root
        val code = obj.optString("code")
        if (code != "SELECTION_EXCEEDS_CAPACITY") return null
        
        val droppableArr = obj.optJSONArray("droppableTopics")
        val topics = mutableListOf<DroppableTopicDto>()
        if (droppableArr != null) {
            for (i in 0 until droppableArr.length()) {
                // Entries that are not objects are skipped.
                val topicObj = droppableArr.optJSONObject(i) ?: continue
                // freesMinutes falls back to requiredMinutes, then 0: {"requiredMinutes":30} gives
                // 30.
                topics.add(
                    DroppableTopicDto(
                        topicId = topicObj.optString("topicId"),
                        topicTitle = topicObj.optString("topicTitle"),
                        freesMinutes = topicObj.optInt("freesMinutes", topicObj.optInt("requiredMinutes", 0)),
                        weightedScore = topicObj.optDouble("weightedScore", 0.0)
                    )
                )
            }
        }
        
        CapacityDeficitErrorDto(
            code = code,
            message = obj.optString("message", "مجموع زمان مورد نیاز مباحث انتخابی بیشتر از ظرفیت مطالعه شماست."),
            requiredMinutes = obj.optInt("requiredMinutes", 0),
            availableMinutes = obj.optInt("availableMinutes", 0),
            deficitMinutes = obj.optInt("deficitMinutes", 0),
            suggestedDailyMinutes = obj.optInt("suggestedDailyMinutes", 0),
            droppableTopics = topics
        )
    } catch (e: Throwable) {
        null
    }
}
