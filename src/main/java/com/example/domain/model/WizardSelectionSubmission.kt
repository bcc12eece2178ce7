/*
 * Carries one wizard submission: the chosen targets, plus the proposal version and input
 * fingerprint strings it answers.
 */
package com.example.domain.model

/**
 * The three prerequisite lists default to empty, so callers need only pass the selected targets.
 */
data class WizardSelectionSubmission(
    val proposalVersion: String,
    val inputFingerprint: String,
    val selectedTargets: List<PlanningSelectableTarget>,
    val acceptedPrerequisiteTargets: List<PlanningSelectableTarget> = emptyList(),
    val rejectedPrerequisiteTargets: List<PlanningSelectableTarget> = emptyList(),
    val acknowledgedPrerequisiteRiskTargets: List<PlanningSelectableTarget> = emptyList(),
)
