/*
 * Describes the payload for creating a manual study task covering one or more topics, a scheduled
 * day, and a count and length of periods. The secondary constructor builds the topic list from a
 * single topic id and always leaves breakMinutes null. topicId reads the list's first entry back.
 */
package com.example.network

/**
 * Generated equals, hashCode and copy cover only primary-constructor properties, so the computed
 * topicId always follows topicIds, including after a copy with new topicIds.
 */
data class CreateManualStudyTaskDto(
    val requestId: String,
    val title: String? = null,
    val topicIds: List<String> = emptyList(),
    val scheduledOn: String,
    val periodCount: Int,
    val minutesPerPeriod: Int,
    val taskType: String? = null,
    val plannedTestCount: Int? = null,
    val id: String? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    /** Not serialized. */
    @Transient
    val breakMinutes: Int? = null
) {
    /** Single-topic form: wraps [topicId] into [topicIds]. */
    constructor(
        requestId: String,
        topicId: String,
        scheduledOn: String,
        periodCount: Int,
        minutesPerPeriod: Int,
        title: String? = null,
        taskType: String? = null,
        plannedTestCount: Int? = null,
        id: String? = null,
        startTime: String? = null,
        endTime: String? = null
    ) : this(
        requestId,
        title,
        listOf(topicId),
        scheduledOn,
        periodCount,
        minutesPerPeriod,
        taskType,
        plannedTestCount,
        id,
        startTime,
        endTime,
        null
    )

    /** First topic id, or an empty string when there is none. */
    val topicId: String get() = topicIds.firstOrNull().orEmpty()
}
