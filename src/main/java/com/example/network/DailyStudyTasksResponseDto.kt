/*
 * Reads through an optional body with fallbacks: an absent body gives an empty date, an empty list
 * or a fresh summary.
 */
package com.example.network

data class DailyStudyTasksResponseDto(
    val body: DailyStudyTasksBodyDto? = null,
    val manualVersion: Long? = null,
    val versionUpdatedAt: String? = null,
    val dayRevision: Long? = null,
) {
    val date: String
        get() = body?.date.orEmpty()

    val items: List<StudyTaskDto>
        get() = body?.items.orEmpty()

    val summary: StudyTaskSummaryDto
        get() = body?.summary ?: StudyTaskSummaryDto()

    /**
     * Prefers the body's value, e.g. body null or body.manualVersion null with top-level 5 gives
     * 5, and both set gives the body's.
     */
    val effectiveManualVersion: Long?
        get() = body?.manualVersion ?: manualVersion

    val effectiveDayRevision: Long?
        get() = body?.dayRevision ?: dayRevision
}
