/*
 * Holds the count, next due date and estimated minutes of open future learning commitments.
 */
package com.example.domain.model

data class PlanningPreviewLearningCommitmentSummary(
    val openFutureCount: Int,
    val nextDueOn: String? = null,
    val futureEstimatedMinutes: Int
) {
    val count: Int
        get() = openFutureCount
}
