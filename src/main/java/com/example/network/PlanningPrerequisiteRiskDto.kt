/*
 * Describes a prerequisite risk for Moshi, whose generated adapter supplies an empty requiredFor
 * list when the JSON omits that key; all other fields are required.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanningPrerequisiteRiskDto(
  @Json(name = "target") val target: PlanningSelectableTargetDto,
  @Json(name = "dependencyType") val dependencyType: String,
  @Json(name = "requiredFor") val requiredFor: List<PlanningSelectableTargetDto> = emptyList(),
  @Json(name = "riskType") val riskType: String,
)
