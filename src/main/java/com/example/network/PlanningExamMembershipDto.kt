/*
 * Describes the JSON shape of one exam membership entry for Moshi's generated adapter; every field
 * is optional. Two derived properties each choose between a pair of alternative keys.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanningExamMembershipDto(
    @Json(name = "examId") val examId: String? = null,
    @Json(name = "assessmentId") val assessmentId: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "assessmentTitle") val assessmentTitle: String? = null,
    @Json(name = "occursOn") val occursOn: String? = null,
    @Json(name = "position") val position: Int? = null,
    @Json(name = "weight") val weight: Double? = null,
    @Json(name = "targetScore") val targetScore: Double? = null,
    @Json(name = "importance") val importance: String? = null,
    @Json(name = "daysUntilExam") val daysUntilExam: Int? = null,
) {
    /**
     * Uses examId unless it is null or blank, and falls back to assessmentId otherwise; for
     * example, examId "  " with assessmentId "a1" yields "a1", and when both are missing the
     * result is an empty string.
     */
    val resolvedExamId: String
        get() = examId?.takeIf { it.isNotBlank() } ?: assessmentId.orEmpty()

    /**
     * Applies the same null-or-blank fallback rule, choosing title over assessmentTitle.
     */
    val resolvedTitle: String
        get() = title?.takeIf { it.isNotBlank() } ?: assessmentTitle.orEmpty()
}
