/*
 * Manual study task update with every field optional: title, topic or topics, date, periods,
 * minutes, type, test count, time span and break.
 */
package com.example.network

data class UpdateManualStudyTaskDto(
    val title: String? = null,
    val topicId: String? = null,
    val topicIds: List<String>? = null,
    val scheduledOn: String? = null,
    val periodCount: Int? = null,
    val minutesPerPeriod: Int? = null,
    val taskType: String? = null,
    val plannedTestCount: Int? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val breakMinutes: Int? = null
)
