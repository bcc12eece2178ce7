/*
 * Request body that creates several manual study tasks in one call.
 */
package com.example.network

data class CreateManualStudyTaskBatchRequestDto(
    val tasks: List<CreateManualStudyTaskDto> = emptyList()
)
