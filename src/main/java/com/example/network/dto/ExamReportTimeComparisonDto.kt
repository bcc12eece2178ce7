/*
 * Holds one exam's timing compared with a previous exam: total and per-question seconds, their
 * differences, percentage changes and faster flags.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property has a default, so the DTO can be built with no arguments, and each JSON key
 * equals its property name.
 */
@JsonClass(generateAdapter = true)
data class ExamReportTimeComparisonDto(
    @Json(name = "hasPreviousExam") val hasPreviousExam: Boolean = false,
    @Json(name = "totalTimeDiffSeconds") val totalTimeDiffSeconds: Int = 0,
    @Json(name = "totalTimeChangePercentage") val totalTimeChangePercentage: Int = 0,
    @Json(name = "isFaster") val isFaster: Boolean = false,
    @Json(name = "avgTimePerQuestionSeconds") val avgTimePerQuestionSeconds: Int = 0,
    @Json(name = "avgTimeDiffSeconds") val avgTimeDiffSeconds: Int = 0,
    @Json(name = "avgTimeChangePercentage") val avgTimeChangePercentage: Int = 0,
    @Json(name = "isAvgFaster") val isAvgFaster: Boolean = false
)
