/*
 * Request body that sends a list of study run events in one call.
 */
package com.example.network

data class SubmitStudyExecutionEventBatchDto(
    val events: List<StudyRunEventDto>
)
