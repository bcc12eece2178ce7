package com.example.ui.features.studyplan

/**
 * A topic of a chapter on the add-session screen.
 */
data class TopicVisualItem(
    val id: String,
    val name: String
)
