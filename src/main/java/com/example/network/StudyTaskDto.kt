/*
 * Holds one study task as exchanged over the network, with Moshi mapping the JSON fields. The
 * primary constructor stores the topics as a list of nested topic, chapter and book refs. A
 * secondary constructor builds that list from three flat refs, and the getters flatten the first
 * entry back into those refs. Other getters derive sync flags from the syncState string and decide
 * completion from status, periodCount and execution.
 */
package com.example.network

import com.squareup.moshi.Json

data class StudyTaskDto(
    val id: String = "",
    val sourceType: String = "MANUAL",
    val sourceId: String? = null,
    val planId: String? = null,
    val title: String = "",
    val topics: List<StudyTaskTopicRefDto> = emptyList(),
    val scheduledOn: String = "",
    val taskType: String? = null,
    val periodCount: Int = 1,
    val minutesPerPeriod: Int = 0,
    val plannedMinutes: Int = 0,
    val activityType: String? = null,
    val sequence: Int = 0,
    val status: String = "ACTIVE",
    val execution: StudyTaskExecutionDto? = null,
    @Json(name = "earnedPoints") val earnedPoints: Int? = 0,
    val plannedTestCount: Int? = null,
    val actualTestCount: Int? = null,
    val correctTestCount: Int? = null,
    val incorrectTestCount: Int? = null,
    val syncState: String = "SYNCED",
    val startTime: String? = null,
    val endTime: String? = null,
    val restStartTime: String? = null,
    val restEndTime: String? = null,
    val revision: Long? = 1,
    val breakMinutes: Int? = 15
) {
    /**
     * Wraps book, chapter and topic into a single-entry topics list with topic nested in chapter
     * nested in book. It always sets breakMinutes to 15, and because it takes no rest times,
     * restStartTime and restEndTime stay null.
     */
    constructor(
        id: String = "",
        sourceType: String = "MANUAL",
        sourceId: String? = null,
        planId: String? = null,
        title: String = "",
        book: StudyTaskNamedRefDto,
        chapter: StudyTaskNamedRefDto,
        topic: StudyTaskNamedRefDto,
        scheduledOn: String = "",
        periodCount: Int = 1,
        minutesPerPeriod: Int = 0,
        plannedMinutes: Int = 0,
        activityType: String? = null,
        sequence: Int = 0,
        status: String = "ACTIVE",
        execution: StudyTaskExecutionDto? = null,
        taskType: String? = null,
        earnedPoints: Int? = 0,
        plannedTestCount: Int? = null,
        actualTestCount: Int? = null,
        correctTestCount: Int? = null,
        incorrectTestCount: Int? = null,
        syncState: String = "SYNCED",
        startTime: String? = null,
        endTime: String? = null,
        revision: Long? = 1
    ) : this(
        id = id,
        sourceType = sourceType,
        sourceId = sourceId,
        planId = planId,
        title = title,
        topics = listOf(StudyTaskTopicRefDto(id = topic.id, name = topic.name, chapter = StudyTaskChapterRefDto(id = chapter.id, name = chapter.name, book = StudyTaskBookRefDto(id = book.id, name = book.name)))),
        scheduledOn = scheduledOn,
        taskType = taskType,
        periodCount = periodCount,
        minutesPerPeriod = minutesPerPeriod,
        plannedMinutes = plannedMinutes,
        activityType = activityType,
        sequence = sequence,
        status = status,
        execution = execution,
        earnedPoints = earnedPoints,
        plannedTestCount = plannedTestCount,
        actualTestCount = actualTestCount,
        correctTestCount = correctTestCount,
        incorrectTestCount = incorrectTestCount,
        syncState = syncState,
        startTime = startTime,
        endTime = endTime,
        revision = revision,
        breakMinutes = 15
    )

    /**
     * Reads only the first topic's chapter's book. An empty topics list, or a null link on the
     * way, yields a placeholder ref rather than null.
     */
    val book: StudyTaskNamedRefDto get() = topics.firstOrNull()?.chapter?.book?.let { StudyTaskNamedRefDto(it.id, it.name) } ?: StudyTaskNamedRefDto("", "")
    val chapter: StudyTaskNamedRefDto get() = topics.firstOrNull()?.chapter?.let { StudyTaskNamedRefDto(it.id, it.name) } ?: StudyTaskNamedRefDto("", "")
    val topic: StudyTaskNamedRefDto get() = topics.firstOrNull()?.let { StudyTaskNamedRefDto(it.id, it.name) } ?: StudyTaskNamedRefDto("", "")
    /**
     * Any state with the PENDING prefix counts, so RETRY_WAIT is both pending and isSyncRetryWait.
     */
    val isPendingSync: Boolean get() = syncState.startsWith("PENDING") || syncState == "RETRY_WAIT"
    /**
     * BLOCKED also counts as failed, so every task for which isSyncBlocked is true also has
     * isSyncFailed true.
     */
    val isSyncFailed: Boolean get() = syncState == "FAILED" || syncState == "BLOCKED" || syncState == "SYNC_FAILED"
    val isSyncBlocked: Boolean get() = syncState == "BLOCKED"
    val isSyncRetryWait: Boolean get() = syncState == "RETRY_WAIT"

    // A multi-period task counts as completed only once every period has been executed.
    val isCompleted: Boolean
        get() {
            // A task-level COMPLETED status wins without looking at execution.
            if (status.equals("COMPLETED", ignoreCase = true)) return true
            // A periodCount of zero or below is treated as one period.
            val requiredPeriods = periodCount.coerceAtLeast(1)
            // Takes eventSequence as the number of periods done, and zero when there is no
            // execution.
            val completedPeriods = execution?.eventSequence ?: 0
            // With no execution the status check is false. With periodCount 3 and a COMPLETED
            // execution, eventSequence 2 gives false and 3 gives true.
            return execution?.status.equals("COMPLETED", ignoreCase = true) && (requiredPeriods <= 1 || completedPeriods >= requiredPeriods)
        }
}
