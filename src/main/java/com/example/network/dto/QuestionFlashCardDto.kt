/*
 * Moshi maps a flash card whose sides arrive as either front/back or question/answer fields.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Single flash card.
 */
@JsonClass(generateAdapter = true)
data class QuestionFlashCardDto(
    @Json(name = "front") val front: String? = null,
    @Json(name = "back") val back: String? = null,
    @Json(name = "question") val question: String? = null,
    @Json(name = "answer") val answer: String? = null
) {
    /**
     * Non-blank front wins, else non-blank question; null when both are null or blank.
     */
    val resolvedFront: String?
        get() = front?.takeIf { it.isNotBlank() } ?: question?.takeIf { it.isNotBlank() }
    /**
     * Same rule for the back: non-blank back, else non-blank answer, else null.
     */
    val resolvedBack: String?
        get() = back?.takeIf { it.isNotBlank() } ?: answer?.takeIf { it.isNotBlank() }
}
