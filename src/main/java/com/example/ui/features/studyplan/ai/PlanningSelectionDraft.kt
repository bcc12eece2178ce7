/*
 * Holds an in-progress selection for a planning proposal: chosen core targets, prerequisite
 * decisions by key, user-added catalog items by key, and keys the user explicitly deselected.
 */
package com.example.ui.features.studyplan.ai

import com.example.domain.model.PlanningCatalogItem
import com.example.domain.model.PlanningSelectableTarget

data class PlanningSelectionDraft(
    val proposalVersion: String = "",
    val inputFingerprint: String = "",
    val selectedCoreTargets: Set<PlanningSelectableTarget> = emptySet(),
    val prerequisiteDecisions: Map<String, PrerequisiteDecision> = emptyMap(),
    val userAddedTargets: Map<String, PlanningCatalogItem> = emptyMap(),
    val explicitlyDeselectedTargetKeys: Set<String> = emptySet()
)
