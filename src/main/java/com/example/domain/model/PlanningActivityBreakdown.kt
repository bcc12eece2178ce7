/*
 * Holds minutes per activity kind, each defaulting to zero when omitted.
 */
package com.example.domain.model

data class PlanningActivityBreakdown(
    val studyMinutes: Int = 0,
    val practiceMinutes: Int = 0,
    val reviewMinutes: Int = 0,
    val assessmentMinutes: Int = 0
)
