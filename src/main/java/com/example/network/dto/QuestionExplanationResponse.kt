/*
 * Moshi maps an explanation response whose text sits either at top level or inside a nested body
 * of the same shape.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Response envelope; the explanation may instead be nested in [body].
 */
@JsonClass(generateAdapter = true)
data class QuestionExplanationResponse(
    @Json(name = "explanation") val explanation: String? = null,
    @Json(name = "durationMs") val durationMs: Long? = null,
    @Json(name = "body") val body: QuestionExplanationResponse? = null
) {
    val realExplanation: String get() {
        // Blank top-level text defers to body's explanation, which is used even if blank; only one
        // nesting level is read, and no text yields an empty string.
        return explanation?.takeIf { it.isNotBlank() }
            ?: body?.explanation
            ?: ""
    }
}
