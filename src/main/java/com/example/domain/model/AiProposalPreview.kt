/*
 * Groups proposed changes as direct, derived or rejected, with the dates they affect and an
 * optional impact summary as text or in structured form.
 */
package com.example.domain.model

data class AiProposalPreview(
    val directChanges: List<AiProposalChange>,
    val derivedChanges: List<AiProposalChange>,
    val rejectedChanges: List<AiProposalChange>,
    val affectedDates: List<String>,
    val impactSummary: String? = null,
    val structuredImpactSummary: PlanImpactSummary? = null
)
