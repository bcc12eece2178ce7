/*
 * Describes a plan edit by owner and kind, tied to a session, base plan version and draft, with an
 * expected revision and JSON payload.
 */
package com.example.data.local.entity

/**
 * publishedPlanVersionId starts null; createdAt defaults to construction time.
 */
data class PlanEditPendingOperationEntity(
    val ownerUserId: String,
    val kind: String,
    val requestId: String,
    val sessionId: String,
    val basePlanVersionId: String,
    val draftId: String,
    val expectedRevision: Int,
    val payloadJson: String,
    val state: String,
    val publishedPlanVersionId: String? = null,
    val createdAt: Long = System.currentTimeMillis()
)
