package com.example.ui.features.studyplan

/**
 * Result of checking a manual time entry: the UTC instants and duration when valid, else the
 * message to show.
 */
internal data class TimeValidation(
    val startIso: String?,
    val endIso: String?,
    val durationSecs: Long,
    val error: String?
)
