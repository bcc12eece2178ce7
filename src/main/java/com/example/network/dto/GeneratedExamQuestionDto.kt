package com.example.network.dto

import com.example.data.ExamQuestion
import com.example.data.ExamQuestionExplanation
import com.example.data.ExamQuestionFlashCard
import com.example.data.ExamQuestionImages
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only id and question are required, and every other field defaults to null, so a missing key
 * still parses. flashCard and flashCardSnake hold the same kind of object under two key spellings.
 */
@JsonClass(generateAdapter = true)
data class GeneratedExamQuestionDto(
    @Json(name = "id") val id: String,
    @Json(name = "question") val question: String,
    @Json(name = "type") val type: String? = null,
    @Json(name = "level") val level: String? = null,
    @Json(name = "questionCategory") val questionCategory: String? = null,
    @Json(name = "learningStage") val learningStage: String? = null,
    @Json(name = "standardTimeSeconds") val standardTimeSeconds: Int? = null,
    @Json(name = "source") val source: String? = null,
    @Json(name = "options") val options: List<QuestionOptionDto>? = null,
    @Json(name = "images") val images: QuestionImagesDto? = null,
    @Json(name = "explanation") val explanation: QuestionExplanationDto? = null,
    @Json(name = "answer") val answer: String? = null,
    @Json(name = "flashCard") val flashCard: QuestionFlashCardDto? = null,
    @Json(name = "flash_card") val flashCardSnake: QuestionFlashCardDto? = null,
    @Json(name = "book") val book: QuestionEntitySummaryDto? = null,
    @Json(name = "chapter") val chapter: QuestionEntitySummaryDto? = null,
    @Json(name = "topic") val topic: QuestionEntitySummaryDto? = null
) {
    /**
     * index is the caller's zero-based position and becomes order index + 1. grade always comes
     * from defaultGrade, because the payload carries no grade.
     */
    fun toDomainModel(index: Int, defaultGrade: String = "دهم"): ExamQuestion {
        // A null position sorts as 0, ahead of position 1. sortedBy is stable, so options with
        // equal positions keep the server's order.
        val optionsList = options?.sortedBy { it.position ?: 0 } ?: emptyList()
        // Null option values become empty strings. With no options at all, four placeholder labels
        // are used and the answer falls back to 1.
        val options = if (optionsList.isNotEmpty()) optionsList.map { it.value ?: "" } else listOf("گزینه ۱", "گزینه ۲", "گزینه ۳", "گزینه ۴")
        val correctOptionIndex = optionsList.indexOfFirst { it.isCorrect == true }
        // If positions 3, 1, 2 arrive and the option at position 2 is correct, it sorts to index
        // 1, so the answer is 2. When several options are marked correct, the first one wins, and
        // when none is marked, the answer is 1.
        val correctOption = if (correctOptionIndex >= 0) correctOptionIndex + 1 else 1

        // The camelCase key wins when both spellings are present.
        val flashCardDto = flashCard ?: flashCardSnake
        val flashCardDomain = flashCardDto?.let {
            val front = it.resolvedFront ?: ""
            val back = it.resolvedBack ?: ""
            // A card is dropped only when both sides are blank, so a one-sided card keeps an empty
            // string on the other side.
            if (front.isBlank() && back.isBlank()) null else ExamQuestionFlashCard(front, back)
        }

        val explanationDto = explanation
        // Prefer the explanation's step-by-step solution, then the plain answer
        val fallbackExplanation = explanationDto?.resolvedStepByStepSolution?.takeIf { it.isNotBlank() }
            ?: answer?.takeIf { it.isNotBlank() } ?: ""

        // The four resolved parts are copied as they are, except that a blank step-by-step
        // solution is replaced by fallbackExplanation, which may be the answer text.
        val explanationDomain = if (explanationDto != null && explanationDto.hasAnyContent) {
            ExamQuestionExplanation(
                understandingTheQuestion = explanationDto.resolvedUnderstanding,
                conceptReview = explanationDto.resolvedConcept,
                stepByStepSolution = explanationDto.resolvedStepByStepSolution?.takeIf { it.isNotBlank() } ?: fallbackExplanation,
                whyOthersAreWrong = explanationDto.resolvedWhyOthersAreWrong
            )
        } else if (fallbackExplanation.isNotBlank()) {
            // Only the answer text survives here, placed as the step-by-step solution.
            ExamQuestionExplanation(stepByStepSolution = fallbackExplanation)
        } else {
            // This yields an empty explanation rather than null, so explanationObj is never null.
            ExamQuestionExplanation()
        }

        // order is the 1-based list position, while backendId keeps the server id.
        // optionIds skips null ids, so it can be shorter than options and not match them by index.
        return ExamQuestion(
            order = index + 1,
            grade = defaultGrade,
            field = "ریاضی فیزیک",
            book = book?.name ?: "هندسه",
            chapter = chapter?.name ?: "",
            topic = questionCategory ?: "مفهومی",
            level = when(level?.uppercase()) {
                "HARD" -> "سخت"
                "VERY_HARD" -> "خیلی سخت"
                "EASY" -> "آسان"
                "MEDIUM" -> "متوسط"
                // A missing level maps to the medium label. A value outside the four known ones is
                // kept exactly as sent, with its original casing rather than the uppercased form.
                null -> "متوسط"
                else -> level ?: "متوسط"
            },
            type = if (type == "ESSAY") "تشریحی" else "تستی",
            question = question,
            options = options,
            answer = correctOption,
            explanation = fallbackExplanation,
            questionImages = emptyList(),
            hasImage = images?.q?.isNotEmpty() == true,
            imageDescription = topic?.name ?: "",
            source = source ?: "بانک سوالات شتاب",
            isFavorite = false,
            favoriteGroups = emptyList(),
            lastSeenAt = "",
            images = ExamQuestionImages(
                questionImages = images?.q ?: emptyList(),
                answerImages = images?.a ?: emptyList(),
                q = images?.q?.firstOrNull(),
                a = images?.a?.firstOrNull()
            ),
            explanationObj = explanationDomain,
            flashCard = flashCardDomain,
            backendId = id,
            optionIds = optionsList.mapNotNull { it.id }
        )
    }
}
