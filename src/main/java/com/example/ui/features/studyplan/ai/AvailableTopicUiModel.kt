package com.example.ui.features.studyplan.ai

/**
 * Lightweight topic representation for selection lists.
 */
data class AvailableTopicUiModel(
    val topicId: String,
    val topicName: String,
    val order: Int? = null
)
