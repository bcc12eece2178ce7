/*
 * Decodes a question-details response that may carry the question wrapped under "body" or "data",
 * or spread across top-level fields. resolvedQuestion turns these shapes into one
 * GeneratedExamQuestionDto.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property defaults to null, so any key missing from the JSON decodes to null instead of
 * failing.
 */
@JsonClass(generateAdapter = true)
data class QuestionDetailsResponseDto(
    @Json(name = "body") val body: GeneratedExamQuestionDto? = null,
    @Json(name = "data") val data: GeneratedExamQuestionDto? = null,
    @Json(name = "id") val id: String? = null,
    @Json(name = "question") val question: String? = null,
    @Json(name = "type") val type: String? = null,
    @Json(name = "level") val level: String? = null,
    @Json(name = "explanation") val explanation: QuestionExplanationDto? = null,
    @Json(name = "answer") val answer: String? = null,
    @Json(name = "flashCard") val flashCard: QuestionFlashCardDto? = null,
    @Json(name = "flash_card") val flashCardSnake: QuestionFlashCardDto? = null,
    @Json(name = "options") val options: List<QuestionOptionDto>? = null,
    @Json(name = "images") val images: QuestionImagesDto? = null,
    @Json(name = "book") val book: QuestionEntitySummaryDto? = null,
    @Json(name = "chapter") val chapter: QuestionEntitySummaryDto? = null,
    @Json(name = "topic") val topic: QuestionEntitySummaryDto? = null
) {
    // Prefers a wrapped question, otherwise builds one from the top-level fields.
    val resolvedQuestion: GeneratedExamQuestionDto?
        get() {
            // Body is checked before data, so body wins when both are present. A wrapped question
            // is returned as-is, and the top-level fields are then ignored.
            body?.let { return it }
            data?.let { return it }
            // Both keys must be non-blank. For example, id "q1" with question "  " yields null
            // rather than a partial question.
            if (id.isNullOrBlank() || question.isNullOrBlank()) return null
            // Both flash card spellings are passed through unmerged, leaving the choice to the
            // consumer.
            return GeneratedExamQuestionDto(
                id = id,
                question = question,
                type = type,
                level = level,
                options = options,
                images = images,
                explanation = explanation,
                answer = answer,
                flashCard = flashCard,
                flashCardSnake = flashCardSnake,
                book = book,
                chapter = chapter,
                topic = topic
            )
        }
}
