/*
 * Holds exam coverage figures; with all defaults it reads one week, 100 percent, ON_TRACK.
 */
package com.example.domain.model

data class ExamCoverageDomainModel(
    val totalWeeksToExam: Int = 1,
    val cumulativeCoveragePercentTarget: Int = 100,
    val cumulativeCoveragePercentIfAccepted: Int = 100,
    val runwayStatus: String = "ON_TRACK"
)
