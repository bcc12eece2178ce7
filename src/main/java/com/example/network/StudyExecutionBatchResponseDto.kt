/*
 * Batch result holding optional run ids plus lists of succeeded and failed events.
 */
package com.example.network

data class StudyExecutionBatchResponseDto(
    val runIds: List<String>? = null,
    val succeeded: List<BatchSucceededExecutionEventDto> = emptyList(),
    val failed: List<BatchFailedExecutionEventDto> = emptyList(),
)
