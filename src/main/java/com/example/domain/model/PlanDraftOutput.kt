/*
 * Carries a finished plan draft: version strings, a date range held as strings, minute totals,
 * days, unscheduled items and warnings.
 */
package com.example.domain.model

/**
 * As a data class, its equality and copy() cover all ten properties.
 */
data class PlanDraftOutput(
    val contractVersion: String,
    val policyVersion: String,
    val startsOn: String,
    val endsOn: String,
    val totalCapacityMinutes: Int,
    val totalPlannedMinutes: Int,
    val totalRemainingMinutes: Int,
    val days: List<PlanDraftDay>,
    val unscheduled: List<PlanDraftUnscheduledItem>,
    val warnings: List<PlanDraftWarning>,
)
