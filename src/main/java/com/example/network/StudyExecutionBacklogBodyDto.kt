/*
 * Wraps a list of study execution bodies, defaulting to empty.
 */
package com.example.network

data class StudyExecutionBacklogBodyDto(
    val backlog: List<StudyExecutionBodyDto> = emptyList(),
)
