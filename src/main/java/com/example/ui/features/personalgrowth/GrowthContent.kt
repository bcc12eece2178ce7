/*
 * Immutable record of one content item, compared by value.
 */
package com.example.ui.features.personalgrowth

/**
 * Every field is a String, so durations and times stay unparsed text.
 */
data class GrowthContent(
    val id: String,
    val title: String,
    val category: String,
    val type: String,
    val durationOrReadTime: String,
    val timeAvailableIn: String
)
