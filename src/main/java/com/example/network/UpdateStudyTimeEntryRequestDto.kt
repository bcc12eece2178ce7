/*
 * Holds the required start and end strings for a study time entry, plus an optional note.
 */
package com.example.network

data class UpdateStudyTimeEntryRequestDto(
    val startAt: String,
    val endAt: String,
    val note: String? = null
)
