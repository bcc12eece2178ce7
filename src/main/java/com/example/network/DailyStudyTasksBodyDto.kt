/*
 * Holds one day's tasks, summary and version fields; every property has a default, so the
 * no-argument form is an empty day.
 */
package com.example.network

data class DailyStudyTasksBodyDto(
    val date: String = "",
    val items: List<StudyTaskDto> = emptyList(),
    val summary: StudyTaskSummaryDto = StudyTaskSummaryDto(),
    val manualVersion: Long? = null,
    val versionUpdatedAt: String? = null,
    val dayRevision: Long? = null,
)
