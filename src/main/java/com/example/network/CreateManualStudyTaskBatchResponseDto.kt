/*
 * Outcome of a batch creation, splitting tasks into succeeded and failed lists.
 */
package com.example.network

data class CreateManualStudyTaskBatchResponseDto(
    val succeeded: List<BatchSucceededTaskDto> = emptyList(),
    val failed: List<BatchFailedTaskDto> = emptyList()
)
