/*
 * A list of study time entries together with a total count.
 */
package com.example.network

data class StudyTimeEntriesListResponseDto(
    val items: List<StudyTimeEntryResponseDto> = emptyList(),
    val total: Int = 0
)
