/*
 * Names the two stages of planning selection: selecting and previewing.
 */
package com.example.ui.features.studyplan.ai

enum class PlanningSelectionStage {
    SELECTION,
    PREVIEW
}
