/*
 * Holds an explanation parsed from JSON that may spell each of its four sections in camelCase or
 * snake_case. Resolved getters pick one spelling per section, and a check reports whether any
 * section has text.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuestionExplanationDto(
    @Json(name = "understandingTheQuestion") val understandingTheQuestion: String? = null,
    @Json(name = "understanding_the_question") val understandingTheQuestionSnake: String? = null,
    @Json(name = "conceptReview") val conceptReview: String? = null,
    @Json(name = "concept_review") val conceptReviewSnake: String? = null,
    @Json(name = "stepByStepSolution") val stepByStepSolution: String? = null,
    @Json(name = "step_by_step_solution") val stepByStepSolutionSnake: String? = null,
    @Json(name = "whyOthersAreWrong") val whyOthersAreWrong: String? = null,
    @Json(name = "why_others_are_wrong") val whyOthersAreWrongSnake: String? = null
) {
    /**
     * A non-blank camelCase value wins; otherwise the snake_case value is used as is, even if
     * blank, and null becomes empty, so camel "  " with snake null gives "".
     */
    val resolvedUnderstanding: String
        get() = understandingTheQuestion?.takeIf { it.isNotBlank() } ?: understandingTheQuestionSnake ?: ""

    val resolvedConcept: String
        get() = conceptReview?.takeIf { it.isNotBlank() } ?: conceptReviewSnake ?: ""

    val resolvedStepByStepSolution: String
        get() = stepByStepSolution?.takeIf { it.isNotBlank() } ?: stepByStepSolutionSnake ?: ""

    val resolvedWhyOthersAreWrong: String
        get() = whyOthersAreWrong?.takeIf { it.isNotBlank() } ?: whyOthersAreWrongSnake ?: ""

    /**
     * False when every resolved section is empty or whitespace only.
     */
    val hasAnyContent: Boolean
        get() = resolvedUnderstanding.isNotBlank() ||
            resolvedConcept.isNotBlank() ||
            resolvedStepByStepSolution.isNotBlank() ||
            resolvedWhyOthersAreWrong.isNotBlank()
}
