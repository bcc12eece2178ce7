/*
 * Carries the outcome of reverting a plan, with nullable identifiers and message.
 */
package com.example.domain.model

data class PlanRevertResultDomainModel(
    val success: Boolean,
    val planId: String?,
    val headPlanVersionId: String?,
    val message: String?,
    val planChanged: Boolean
)
