/*
 * Describes one failed batch task; every field defaults to empty.
 */
package com.example.network

data class BatchFailedTaskDto(
    val topicIds: List<String> = emptyList(),
    val requestId: String = "",
    val reason: String = "",
)
