/*
 * Outcome of a revert: success and planChanged flags, plus a nullable plan id, head version id and
 * message.
 */
package com.example.domain.model

data class PlanRevertResult(
    val success: Boolean,
    val planId: String?,
    val headPlanVersionId: String?,
    val message: String?,
    val planChanged: Boolean
)
