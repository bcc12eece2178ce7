/*
 * Pairs a required task id with topic ids, empty by default.
 */
package com.example.network

data class BatchSucceededTaskDto(val taskId: String, val topicIds: List<String> = emptyList())
