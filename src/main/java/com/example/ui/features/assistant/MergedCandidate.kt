/*
 * Holds a string key paired with a target identifier.
 */
package com.example.ui.features.assistant

internal data class MergedCandidate(
    val key: String,
    val targetId: String
)
