/*
 * Same request shape, but days are required, typed WeeklyPlanDay entries.
 */
package com.example.domain.model

data class ManualPlanRevisionRequestDomainModel(
    val planId: String,
    val basePlanVersionId: String?,
    val reason: String?,
    val days: List<WeeklyPlanDay>,
)
