/*
 * Carries a plan revision request; rawDaysJson is untyped, defaulting to null.
 */
package com.example.domain.model

data class ManualPlanRevisionRequest(
    val planId: String,
    val basePlanVersionId: String?,
    val reason: String?,
    val rawDaysJson: Any? = null,
)
