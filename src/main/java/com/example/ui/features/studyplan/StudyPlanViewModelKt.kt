package com.example.ui.features.studyplan

import com.example.network.StudyTaskDto

/**
 * In progress when the status or execution state says so, or some but not all periods are
 * recorded, e.g. sequence 1 of 3.
 */
val StudyTaskDto.isInProgress: Boolean
    get() = !isCompleted && (status.equals("IN_PROGRESS", ignoreCase = true) || execution?.status == "ACTIVE" || execution?.status == "PAUSED" || execution?.status == "AWAITING_COMPLETION" || ((execution?.eventSequence ?: 0) > 0 && (execution?.eventSequence ?: 0) < periodCount))

/**
 * Pending and in progress never overlap, and completed tasks are neither.
 */
val StudyTaskDto.isPending: Boolean
    get() = !isCompleted && !isInProgress

val StudyTaskDto.isCounselorTask: Boolean
    get() = !planId.isNullOrEmpty() || sourceType.equals("COUNSELOR", ignoreCase = true)

val StudyTaskDto.isEditable: Boolean
    get() = (sourceType == "MANUAL" || sourceType.isEmpty()) && planId.isNullOrEmpty() && execution == null && !isCompleted

val StudyTaskDto.isDeletable: Boolean
    get() = (sourceType == "MANUAL" || sourceType.isEmpty()) && planId.isNullOrEmpty() && execution == null && !isCompleted

/**
 * Integer division truncates, so 119 seconds gives 1 minute.
 */
val StudyTaskDto.elapsedMinutes: Int
    get() = (execution?.activeSeconds ?: 0) / 60

val StudyTaskDto.timerMinutes: Int
    get() = (execution?.timerSeconds ?: 0) / 60

val StudyTaskDto.manualMinutes: Int
    get() = (execution?.manualSeconds ?: 0) / 60

/**
 * Recent tasks come first, highest priority first, and the rest keep their order.
 */
private inline fun List<StudyTaskDto>.withRecentFirst(): List<StudyTaskDto> {
    if (isEmpty()) return this
    if (!any { StudyPlanDataCache.isRecentlyCreated(it.id) }) return this
    val (recent, rest) = partition { StudyPlanDataCache.isRecentlyCreated(it.id) }
    val sortedRecent = recent.sortedByDescending { StudyPlanDataCache.getRecentTaskPriority(it.id) }
    return sortedRecent + rest
}
