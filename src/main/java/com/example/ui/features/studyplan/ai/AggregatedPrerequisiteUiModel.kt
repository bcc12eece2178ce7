/*
 * Bundles what a screen needs to show and act on one prerequisite; decision and acknowledgement
 * start undecided and false.
 */
package com.example.ui.features.studyplan.ai

import com.example.domain.model.PlanningSelectableTarget

data class AggregatedPrerequisiteUiModel(
    val target: PlanningSelectableTarget,
    val topicTitle: String,
    val bookName: String,
    val chapterTitle: String,
    val isHard: Boolean,
    val satisfied: Boolean,
    val requiredForLabels: List<String> = emptyList(),
    val requiredForTargets: List<PlanningSelectableTarget> = emptyList(),
    val estimatedMinutes: Int = 0,
    val decision: PrerequisiteDecision = PrerequisiteDecision.UNDECIDED,
    val isAcknowledged: Boolean = false
) {
    /**
     * Derived from target on each read, so it cannot drift from it, and as a body property it is
     * left out of equals and copy.
     */
    val stableKey: String
        get() = target.stableKey()
}
