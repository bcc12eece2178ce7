/*
 * Carries one planning selection snapshot as a Moshi-mapped value whose JSON keys match its
 * property names: version and fingerprint strings, a mode, two legacy flags, target groups,
 * allowed topics and their origins, and inherited commitment and cycle ids.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The generated adapter rejects a missing or null value for the six strings. An absent flag or
 * list key falls back to false or an empty list. Only the two inherited id lists stay null when
 * absent, so callers can tell "not sent" from an empty list.
 */
@JsonClass(generateAdapter = true)
data class PlanningSelectionSnapshotDto(
    @Json(name = "authorizationVersion") val authorizationVersion: String,
    @Json(name = "selectionContractVersion") val selectionContractVersion: String,
    @Json(name = "proposalVersion") val proposalVersion: String,
    @Json(name = "proposalInputFingerprint") val proposalInputFingerprint: String,
    @Json(name = "selectionFingerprint") val selectionFingerprint: String,
    @Json(name = "mode") val mode: String,
    @Json(name = "legacyAdapter") val legacyAdapter: Boolean = false,
    @Json(name = "legacyRiskAcknowledgementBypass") val legacyRiskAcknowledgementBypass: Boolean = false,
    @Json(name = "selectedTargets") val selectedTargets: List<PlanningSelectableTargetDto> = emptyList(),
    @Json(name = "acceptedPrerequisiteTargets") val acceptedPrerequisiteTargets: List<PlanningSelectableTargetDto> = emptyList(),
    @Json(name = "rejectedPrerequisiteTargets") val rejectedPrerequisiteTargets: List<PlanningSelectableTargetDto> = emptyList(),
    @Json(name = "acknowledgedPrerequisiteRiskTargets") val acknowledgedPrerequisiteRiskTargets: List<PlanningSelectableTargetDto> = emptyList(),
    @Json(name = "allowedTopicIds") val allowedTopicIds: List<String> = emptyList(),
    @Json(name = "topicOrigins") val topicOrigins: List<PlanningSelectionTopicOriginDto> = emptyList(),
    @Json(name = "inheritedLearningCommitmentIds") val inheritedLearningCommitmentIds: List<String>? = null,
    @Json(name = "inheritedLearningCycleIds") val inheritedLearningCycleIds: List<String>? = null
)
