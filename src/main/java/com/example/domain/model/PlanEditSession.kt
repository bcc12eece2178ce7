/*
 * Immutable snapshot of a plan edit session, its date window and capabilities.
 */
package com.example.domain.model

/**
 * editableDates is a Set, so repeated dates collapse, while capabilities keeps both order and
 * duplicates.
 */
data class PlanEditSession(
    val sessionId: String,
    val planId: String,
    val basePlanVersionId: String?,
    val headPlanVersionId: String?,
    val startsOn: String,
    val endsOn: String,
    val editableDates: Set<String>,
    val capabilities: List<String>,
)
