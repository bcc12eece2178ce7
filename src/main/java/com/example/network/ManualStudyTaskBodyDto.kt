/*
 * Holds a manually created study task as a data class, with scheduling, timing, status, points and
 * test-count fields that all have defaults. Topics are kept as a nested list: each topic carries
 * its chapter, and each chapter carries its book. A secondary constructor builds a one-element
 * list of this kind from flat book, chapter and topic references. The book, chapter and topic
 * properties read those references back from the first topic only.
 */
package com.example.network

import com.squareup.moshi.Json

data class ManualStudyTaskBodyDto(
    val breakMinutes: Int? = 15,
    val id: String = "",
    val requestId: String? = null,
    val sourceType: String = "MANUAL",
    val title: String = "",
    val topics: List<StudyTaskTopicRefDto> = emptyList(),
    val scheduledOn: String = "",
    val taskType: String? = null,
    val periodCount: Int = 1,
    val minutesPerPeriod: Int = 0,
    val plannedMinutes: Int = 0,
    val status: String = "ACTIVE",
    val execution: StudyTaskExecutionDto? = null,
    @Json(name = "earnedPoints") val earnedPoints: Int? = 0,
    val revision: Long? = 1,
    val startTime: String? = null,
    val endTime: String? = null,
    val plannedTestCount: Int? = null,
    val actualTestCount: Int? = null,
    val correctTestCount: Int? = null,
    val incorrectTestCount: Int? = null,
) {
    /**
     * Wraps the three flat references into a single nested topic entry. Fields it does not take,
     * such as breakMinutes, revision and the test counts, keep the primary defaults (15, 1 and
     * null).
     */
    constructor(
        id: String = "",
        requestId: String? = null,
        sourceType: String = "MANUAL",
        title: String = "",
        book: StudyTaskNamedRefDto,
        chapter: StudyTaskNamedRefDto,
        topic: StudyTaskNamedRefDto,
        scheduledOn: String = "",
        periodCount: Int = 1,
        minutesPerPeriod: Int = 0,
        plannedMinutes: Int = 0,
        status: String = "ACTIVE",
        execution: StudyTaskExecutionDto? = null,
        taskType: String? = null,
        earnedPoints: Int? = 0,
    ) : this(
        id = id,
        requestId = requestId,
        sourceType = sourceType,
        title = title,
        topics = listOf(
            StudyTaskTopicRefDto(
                id = topic.id,
                name = topic.name,
                chapter = StudyTaskChapterRefDto(
                    id = chapter.id,
                    name = chapter.name,
                    book = StudyTaskBookRefDto(id = book.id, name = book.name)
                )
            )
        ),
        scheduledOn = scheduledOn,
        taskType = taskType,
        periodCount = periodCount,
        minutesPerPeriod = minutesPerPeriod,
        plannedMinutes = plannedMinutes,
        status = status,
        execution = execution,
        earnedPoints = earnedPoints
    )

    /**
     * Computed on every access rather than stored, so each read builds a new reference. An empty
     * topics list gives a reference with empty id and name.
     */
    val book: StudyTaskNamedRefDto get() {
        val firstTopic = topics.firstOrNull()
        val bookRef = firstTopic?.chapter?.book
        return if (bookRef != null) StudyTaskNamedRefDto(bookRef.id, bookRef.name) else StudyTaskNamedRefDto("", "")
    }

    /**
     * Follows the same first-topic rule as book, stopping one level higher at the chapter.
     */
    val chapter: StudyTaskNamedRefDto get() {
        val firstTopic = topics.firstOrNull()
        val chapterRef = firstTopic?.chapter
        return if (chapterRef != null) StudyTaskNamedRefDto(chapterRef.id, chapterRef.name) else StudyTaskNamedRefDto("", "")
    }

    /**
     * Any topics after the first are ignored by these three properties, even when the list holds
     * several.
     */
    val topic: StudyTaskNamedRefDto get() {
        val firstTopic = topics.firstOrNull()
        return if (firstTopic != null) StudyTaskNamedRefDto(firstTopic.id, firstTopic.name) else StudyTaskNamedRefDto("", "")
    }
}
