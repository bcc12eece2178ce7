/*
 * Data class for the selection part of a wizard preview request, tagged with a proposal version
 * and an input fingerprint. The three prerequisite target lists default to empty when their keys
 * are absent from decoded JSON.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WizardSelectionSubmissionDto(
    @Json(name = "proposalVersion") val proposalVersion: String,
    @Json(name = "inputFingerprint") val inputFingerprint: String,
    @Json(name = "selectedTargets") val selectedTargets: List<PlanningSelectableTargetDto>,
    @Json(name = "acceptedPrerequisiteTargets") val acceptedPrerequisiteTargets: List<PlanningSelectableTargetDto> = emptyList(),
    @Json(name = "rejectedPrerequisiteTargets") val rejectedPrerequisiteTargets: List<PlanningSelectableTargetDto> = emptyList(),
    @Json(name = "acknowledgedPrerequisiteRiskTargets") val acknowledgedPrerequisiteRiskTargets: List<PlanningSelectableTargetDto> = emptyList(),
)
