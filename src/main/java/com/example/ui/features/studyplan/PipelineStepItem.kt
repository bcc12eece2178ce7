package com.example.ui.features.studyplan

/**
 * Pipeline Step Data
 */
internal data class PipelineStepItem(
    val title: String,
    val description: String,
    val status: PipelineStepStatus
)
