/*
 * Gives each pipeline step item one of three states.
 */
package com.example.ui.features.studyplan

internal enum class PipelineStepStatus {
    COMPLETED, ACTIVE, PENDING
}
