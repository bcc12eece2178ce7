/*
 * Summarises exam coverage: weeks until the exam, target and if-accepted percentages, and runway
 * status.
 */
package com.example.network

data class ExamCoverageDto(
    val totalWeeksToExam: Int = 1,
    val cumulativeCoveragePercentTarget: Int = 100,
    val cumulativeCoveragePercentIfAccepted: Int = 100,
    val runwayStatus: String = "ON_TRACK"
)
