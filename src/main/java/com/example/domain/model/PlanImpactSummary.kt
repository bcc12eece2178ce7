/*
 * Minute totals before and after a change plus a changed-day count, each optional and null by
 * default.
 */
package com.example.domain.model

data class PlanImpactSummary(
    val totalMinutesBefore: Int? = null,
    val totalMinutesAfter: Int? = null,
    val daysWithChanges: Int? = null
)
