/*
 * Holds one planning selection as immutable data: the version and fingerprint strings it was made
 * under, a mode string, two legacy flags, and lists of targets grouped by how each was chosen.
 */
package com.example.domain.model

/**
 * All collections default to empty except the two inherited id lists, which default to null, so
 * absent stays distinct from empty.
 */
data class PlanningSelectionSnapshot(
    val authorizationVersion: String,
    val selectionContractVersion: String,
    val proposalVersion: String,
    val proposalInputFingerprint: String,
    val selectionFingerprint: String,
    val mode: String,
    val legacyAdapter: Boolean = false,
    val legacyRiskAcknowledgementBypass: Boolean = false,
    val selectedTargets: List<PlanningSelectableTarget> = emptyList(),
    val acceptedPrerequisiteTargets: List<PlanningSelectableTarget> = emptyList(),
    val rejectedPrerequisiteTargets: List<PlanningSelectableTarget> = emptyList(),
    val acknowledgedPrerequisiteRiskTargets: List<PlanningSelectableTarget> = emptyList(),
    val allowedTopicIds: List<String> = emptyList(),
    val topicOrigins: Map<String, PlanningTopicOrigin> = emptyMap(),
    val inheritedLearningCommitmentIds: List<String>? = null,
    val inheritedLearningCycleIds: List<String>? = null
)
