/*
 * Mirrors ManualPlanRevisionResult's six properties; data-class equality compares them all.
 */
package com.example.domain.model

data class ManualPlanRevisionResultDomainModel(
    val success: Boolean,
    val planId: String?,
    val planVersionId: String?,
    val headPlanVersionId: String?,
    val planChanged: Boolean,
    val message: String?,
)
