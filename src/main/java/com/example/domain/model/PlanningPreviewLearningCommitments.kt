/*
 * Pairs the commitments that can be materialized with an optional summary of future ones; both
 * getters simply return the matching constructor fields.
 */
package com.example.domain.model

data class PlanningPreviewLearningCommitments(
    val materializable: List<PlanningPreviewLearningCommitment> = emptyList(),
    val futureSummary: PlanningPreviewLearningCommitmentSummary? = null
) {
    val materializableCommitments: List<PlanningPreviewLearningCommitment>
        get() = materializable

    val futureCycleSummary: PlanningPreviewLearningCommitmentSummary?
        get() = futureSummary
}
