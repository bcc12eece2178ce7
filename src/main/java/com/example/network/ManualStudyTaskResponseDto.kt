/*
 * Holds a study task response whose body may be missing, and exposes each task field as a getter
 * that reads the body again on every access. Strings, lists and named references come back
 * non-null. Revision, start and end times and test counts stay nullable.
 */
package com.example.network

// Wraps the task body; the accessors fall back to defaults when the body is missing.
data class ManualStudyTaskResponseDto(
    val body: ManualStudyTaskBodyDto? = null,
) {
    val id: String get() = body?.id.orEmpty()
    val title: String get() = body?.title.orEmpty()
    val topics: List<StudyTaskTopicRefDto> get() = body?.topics.orEmpty()
    val scheduledOn: String get() = body?.scheduledOn.orEmpty()
    /**
     * With no body this gives 1, while minutesPerPeriod and plannedMinutes give 0, so an empty
     * response reports one period of zero minutes.
     */
    val periodCount: Int get() = body?.periodCount ?: 1
    val minutesPerPeriod: Int get() = body?.minutesPerPeriod ?: 0
    val plannedMinutes: Int get() = body?.plannedMinutes ?: 0
    val status: String get() = body?.status.orEmpty()
    val execution: StudyTaskExecutionDto? get() = body?.execution
    val earnedPoints: Int get() = body?.earnedPoints ?: 0
    val revision: Long? get() = body?.revision
    val startTime: String? get() = body?.startTime
    val endTime: String? get() = body?.endTime
    val plannedTestCount: Int? get() = body?.plannedTestCount
    val actualTestCount: Int? get() = body?.actualTestCount
    val correctTestCount: Int? get() = body?.correctTestCount
    val incorrectTestCount: Int? get() = body?.incorrectTestCount
    /**
     * Each read builds a new reference with two empty strings, so callers never receive null for
     * book, chapter or topic.
     */
    val book: StudyTaskNamedRefDto get() = body?.book ?: StudyTaskNamedRefDto("", "")
    val chapter: StudyTaskNamedRefDto get() = body?.chapter ?: StudyTaskNamedRefDto("", "")
    val topic: StudyTaskNamedRefDto get() = body?.topic ?: StudyTaskNamedRefDto("", "")
}
