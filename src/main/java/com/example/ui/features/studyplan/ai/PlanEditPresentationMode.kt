/*
 * Two presentation modes for plan editing: browsing and editing.
 */
package com.example.ui.features.studyplan.ai

enum class PlanEditPresentationMode {
    BROWSING,
    EDITING
}
