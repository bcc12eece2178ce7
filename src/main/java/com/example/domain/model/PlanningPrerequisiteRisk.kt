/*
 * Pairs a target and its dependency type with a risk category and its dependent targets.
 */
package com.example.domain.model

data class PlanningPrerequisiteRisk(
    val target: PlanningSelectableTarget,
    val dependencyType: String,
    val requiredFor: List<PlanningSelectableTarget> = emptyList(),
    val riskType: PlanningPrerequisiteRiskType
)
