/*
 * Immutable UI state for one plan editing session, whose defaults describe an idle session with
 * nothing open.
 */
package com.example.ui.features.studyplan.ai

import com.example.domain.model.PlanEditRevision

/**
 * Every field has a default, so PlanEditSessionState() is the idle state and copy() changes single
 * fields.
 */
data class PlanEditSessionState(
    val sessionId: String? = null,
    val headPlanVersionId: String? = null,
    val basePlanVersionId: String? = null,
    val editableDates: Set<String> = emptySet(),
    val isOpening: Boolean = false,
    val isSending: Boolean = false,
    val isReverting: Boolean = false,
    val isHistoryOpen: Boolean = false,
    val history: List<PlanEditRevision> = emptyList(),
    val error: String? = null
)
