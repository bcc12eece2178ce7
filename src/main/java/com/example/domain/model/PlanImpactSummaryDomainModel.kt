/*
 * Holds the same three nullable, null-defaulted fields as PlanImpactSummary, so values map across
 * one to one.
 */
package com.example.domain.model

data class PlanImpactSummaryDomainModel(
    val totalMinutesBefore: Int? = null,
    val totalMinutesAfter: Int? = null,
    val daysWithChanges: Int? = null
)
