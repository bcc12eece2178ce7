/*
 * Edit session data; ids and date bounds are nullable, editable dates and capabilities are not.
 */
package com.example.domain.model

data class PlanEditSessionInfo(
    val sessionId: String?,
    val planId: String?,
    val basePlanVersionId: String?,
    val headPlanVersionId: String?,
    val startsOn: String?,
    val endsOn: String?,
    val editableDates: Set<String>,
    val capabilities: List<String>
)
