/*
 * Immutable chapter record pairing an id and name with its topic items, which default to an empty
 * list.
 */
package com.example.ui.features.studyplan

data class ChapterVisualItem(
    val id: String,
    val name: String,
    val topics: List<TopicVisualItem> = emptyList()
)
