/*
 * Converts a locally stored manual study task between its flat entity form and two network shapes:
 * the full StudyTaskDto and the ManualStudyTaskBodyDto. The entity holds a single book, chapter
 * and topic inline. Both outgoing methods build a topic list either from caller-supplied
 * ManualStudyTaskTopicEntity rows or from that inline topic. Both companion factories collapse a
 * DTO's topic list back to its first entry. A null break length becomes 15 in every direction, and
 * an incoming CANCELLED status in any letter case marks the entity as a tombstone.
 */
package com.example.data.local.entity

import com.example.network.ManualStudyTaskBodyDto
import com.example.network.StudyTaskBookRefDto
import com.example.network.StudyTaskChapterRefDto
import com.example.network.StudyTaskDto
import com.example.network.StudyTaskExecutionDto
import com.example.network.StudyTaskTopicRefDto

/**
 * Flat, single-topic record of a task with its sync bookkeeping. Empty strings stand for an absent
 * book, chapter or topic. lastModifiedAt takes the clock only when the constructor gets no value,
 * so copy() carries the old timestamp forward unless it is passed explicitly. breakMinutes may be
 * null, and every mapper below reads a null as 15.
 */
data class ManualStudyTaskEntity(
    val id: String,
    val requestId: String? = null,
    val sourceType: String = "MANUAL",
    val title: String,
    val bookId: String = "",
    val bookName: String = "",
    val chapterId: String = "",
    val chapterName: String = "",
    val topicId: String = "",
    val topicName: String = "",
    val scheduledOn: String,
    val taskType: String? = null,
    val periodCount: Int = 1,
    val minutesPerPeriod: Int = 0,
    val plannedMinutes: Int = 0,
    val status: String = "ACTIVE",
    val plannedTestCount: Int? = null,
    val actualTestCount: Int? = null,
    val correctTestCount: Int? = null,
    val incorrectTestCount: Int? = null,
    val earnedPoints: Int = 0,
    val sequence: Int = 0,
    val syncState: String = "SYNCED",
    val lastModifiedAt: Long = System.currentTimeMillis(),
    val ownerUserId: String = "",
    val execution: StudyTaskExecutionDto? = null,
    val serverRevision: Long? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val isTombstone: Boolean = false,
    val breakMinutes: Int? = 15
) {
    /** Converts this entity to a [StudyTaskDto]; without topic rows the entity's own topic is used. */
    fun toStudyTaskDto(topicEntities: List<ManualStudyTaskTopicEntity> = emptyList()): StudyTaskDto {
        // Topic rows win over the inline fields whenever at least one row is given; the rows are
        // mapped in the order the caller passed them.
        val mappedTopics = if (topicEntities.isNotEmpty()) {
            // Each row carries its own book and chapter, so one task can span several chapters or
            // books in the outgoing list.
            topicEntities.map { t ->
                StudyTaskTopicRefDto(
                    id = t.topicId,
                    name = t.topicName,
                    chapter = StudyTaskChapterRefDto(
                        id = t.chapterId,
                        name = t.chapterName,
                        book = StudyTaskBookRefDto(id = t.bookId, name = t.bookName)
                    )
                )
            }
        } else {
            // With no rows, the result is a one-element list built from the inline fields, even
            // when they are all empty strings.
            listOf(
                StudyTaskTopicRefDto(
                    id = topicId,
                    name = topicName,
                    chapter = StudyTaskChapterRefDto(
                        id = chapterId,
                        name = chapterName,
                        book = StudyTaskBookRefDto(id = bookId, name = bookName)
                    )
                )
            )
        }
        // taskType fills both activityType and taskType. serverRevision goes out as revision.
        // requestId, ownerUserId, isTombstone and lastModifiedAt are not part of this DTO.
        return StudyTaskDto(
            id = id,
            sourceType = sourceType,
            title = title,
            topics = mappedTopics,
            scheduledOn = scheduledOn,
            activityType = taskType,
            periodCount = periodCount,
            minutesPerPeriod = minutesPerPeriod,
            plannedMinutes = plannedMinutes,
            taskType = taskType,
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
            revision = serverRevision,
            breakMinutes = breakMinutes ?: 15
        )
    }

    /**
     * Builds the request body for sending the task. Unlike toStudyTaskDto it carries requestId,
     * but it leaves out sequence and syncState.
     */
    fun toManualStudyTaskBodyDto(topicEntities: List<ManualStudyTaskTopicEntity> = emptyList()): ManualStudyTaskBodyDto {
        // Same fallback as toStudyTaskDto: rows if any, otherwise the inline topic.
        val mappedTopics = if (topicEntities.isNotEmpty()) {
            // Sorting by ordinal fixes the topic order for the request, whatever order the rows
            // arrive in. For example, rows with ordinals 2, 0, 1 are sent as 0, 1, 2.
            topicEntities.sortedBy { it.ordinal }.map { t ->
                StudyTaskTopicRefDto(
                    id = t.topicId,
                    name = t.topicName,
                    chapter = StudyTaskChapterRefDto(
                        id = t.chapterId,
                        name = t.chapterName,
                        book = StudyTaskBookRefDto(id = t.bookId, name = t.bookName)
                    )
                )
            }
        } else {
            // An empty row list still yields exactly one topic reference built from the inline
            // fields.
            listOf(
                StudyTaskTopicRefDto(
                    id = topicId,
                    name = topicName,
                    chapter = StudyTaskChapterRefDto(
                        id = chapterId,
                        name = chapterName,
                        book = StudyTaskBookRefDto(id = bookId, name = bookName)
                    )
                )
            )
        }
        // breakMinutes is placed first here, but the arguments are named, so this order has no
        // effect on the result.
        return ManualStudyTaskBodyDto(
            breakMinutes = breakMinutes ?: 15,
            id = id,
            requestId = requestId,
            sourceType = sourceType,
            title = title,
            topics = mappedTopics,
            scheduledOn = scheduledOn,
            taskType = taskType,
            periodCount = periodCount,
            minutesPerPeriod = minutesPerPeriod,
            plannedMinutes = plannedMinutes,
            status = status,
            execution = execution,
            earnedPoints = earnedPoints,
            revision = serverRevision,
            startTime = startTime,
            endTime = endTime,
            plannedTestCount = plannedTestCount,
            actualTestCount = actualTestCount,
            correctTestCount = correctTestCount,
            incorrectTestCount = incorrectTestCount
        )
    }

    /**
     * Factories that rebuild an entity from either DTO. Both keep only the first topic reference
     * inline; any further topics are not stored on the entity.
     */
    companion object {
        /**
         * syncState defaults to whatever state the DTO reports, and ownerUserId defaults to empty
         * unless the caller supplies the owner.
         */
        fun fromDto(
            dto: StudyTaskDto,
            syncState: String = dto.syncState,
            ownerUserId: String = ""
        ): ManualStudyTaskEntity {
            // An empty topic list gives null here, so every resolved value below falls back to the
            // DTO's top-level book, chapter and topic.
            val firstRef = dto.topics.firstOrNull()
            // Each field falls back on its own. If the first reference has no chapter, book and
            // chapter come from dto.book and dto.chapter, while the topic id and name still come
            // from the reference.
            val resolvedBookId = firstRef?.chapter?.book?.id ?: dto.book.id
            val resolvedBookName = firstRef?.chapter?.book?.name ?: dto.book.name
            val resolvedChapterId = firstRef?.chapter?.id ?: dto.chapter.id
            val resolvedChapterName = firstRef?.chapter?.name ?: dto.chapter.name
            val resolvedTopicId = firstRef?.id ?: dto.topic.id
            val resolvedTopicName = firstRef?.name ?: dto.topic.name

            // scheduledOn keeps only the text before the first 'T', trimmed, so a date-time string
            // is stored as its date part. A blank or null taskType falls back to activityType. A
            // null earnedPoints becomes 0. requestId is not read from this DTO and stays null.
            return ManualStudyTaskEntity(
                id = dto.id,
                sourceType = dto.sourceType,
                title = dto.title,
                bookId = resolvedBookId,
                bookName = resolvedBookName,
                chapterId = resolvedChapterId,
                chapterName = resolvedChapterName,
                topicId = resolvedTopicId,
                topicName = resolvedTopicName,
                scheduledOn = dto.scheduledOn.substringBefore('T').trim(),
                taskType = dto.taskType?.takeIf { it.isNotBlank() } ?: dto.activityType,
                periodCount = dto.periodCount,
                minutesPerPeriod = dto.minutesPerPeriod,
                plannedMinutes = dto.plannedMinutes,
                status = dto.status,
                plannedTestCount = dto.plannedTestCount,
                actualTestCount = dto.actualTestCount,
                correctTestCount = dto.correctTestCount,
                incorrectTestCount = dto.incorrectTestCount,
                earnedPoints = dto.earnedPoints ?: 0,
                sequence = dto.sequence,
                syncState = syncState,
                ownerUserId = ownerUserId,
                execution = dto.execution,
                serverRevision = dto.revision,
                startTime = dto.startTime,
                endTime = dto.endTime,
                isTombstone = dto.status.equals("CANCELLED", ignoreCase = true),
                breakMinutes = dto.breakMinutes ?: 15
            )
        }

        /**
         * syncState defaults to "SYNCED" here rather than to a value from the DTO.
         */
        fun fromManualBodyDto(
            dto: ManualStudyTaskBodyDto,
            syncState: String = "SYNCED",
            ownerUserId: String = ""
        ): ManualStudyTaskEntity {
            // With an empty topic list, all six book, chapter and topic fields below become empty
            // strings; there is no top-level fallback as in fromDto.
            val firstRef = dto.topics.firstOrNull()
            // taskType is copied as given, with no activityType fallback. sequence is not in the
            // body, so it takes the default of 0. Date trimming, tombstone detection and the break
            // default of 15 match fromDto.
            return ManualStudyTaskEntity(
                id = dto.id,
                requestId = dto.requestId,
                sourceType = dto.sourceType,
                title = dto.title,
                bookId = firstRef?.chapter?.book?.id ?: "",
                bookName = firstRef?.chapter?.book?.name ?: "",
                chapterId = firstRef?.chapter?.id ?: "",
                chapterName = firstRef?.chapter?.name ?: "",
                topicId = firstRef?.id ?: "",
                topicName = firstRef?.name ?: "",
                scheduledOn = dto.scheduledOn.substringBefore('T').trim(),
                taskType = dto.taskType,
                periodCount = dto.periodCount,
                minutesPerPeriod = dto.minutesPerPeriod,
                plannedMinutes = dto.plannedMinutes,
                status = dto.status,
                plannedTestCount = dto.plannedTestCount,
                actualTestCount = dto.actualTestCount,
                correctTestCount = dto.correctTestCount,
                incorrectTestCount = dto.incorrectTestCount,
                earnedPoints = dto.earnedPoints ?: 0,
                syncState = syncState,
                ownerUserId = ownerUserId,
                execution = dto.execution,
                serverRevision = dto.revision,
                startTime = dto.startTime,
                endTime = dto.endTime,
                isTombstone = dto.status.equals("CANCELLED", ignoreCase = true),
                breakMinutes = dto.breakMinutes ?: 15
            )
        }
    }
}
