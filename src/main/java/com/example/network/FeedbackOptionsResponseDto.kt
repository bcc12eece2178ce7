/*
 * Wraps a list of feedback options, which is nullable but defaults to empty.
 */
package com.example.network

data class FeedbackOptionsResponseDto(
    val body: List<FeedbackOptionDto>? = emptyList()
)
