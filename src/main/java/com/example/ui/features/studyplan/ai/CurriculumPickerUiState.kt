/*
 * Models the curriculum picker as a closed set of states: hidden, editing a query, choosing among
 * several candidates, or resolved to one target. Every visible state carries the intent along.
 */
package com.example.ui.features.studyplan.ai

import com.example.domain.model.CurriculumResolveIntent
import com.example.domain.model.CurriculumTarget
import com.example.domain.model.CurriculumTargetType

sealed interface CurriculumPickerUiState {
    data object Hidden : CurriculumPickerUiState

    /**
     * Defaults give a blank query, no type filter, not resolving and no error.
     */
    data class Editing(
        val intent: CurriculumResolveIntent,
        val query: String = "",
        val selectedType: CurriculumTargetType? = null,
        val isResolving: Boolean = false,
        val error: String? = null
    ) : CurriculumPickerUiState

    /**
     * Holds the query that produced several candidate targets.
     */
    data class Ambiguous(
        val intent: CurriculumResolveIntent,
        val query: String,
        val candidates: List<CurriculumTarget>
    ) : CurriculumPickerUiState

    /**
     * Holds exactly one chosen target.
     */
    data class Resolved(
        val intent: CurriculumResolveIntent,
        val target: CurriculumTarget
    ) : CurriculumPickerUiState
}
