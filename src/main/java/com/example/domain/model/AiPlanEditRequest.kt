/*
 * Pairs a turn id with a free-text message.
 */
package com.example.domain.model

data class AiPlanEditRequest(
    val turnId: String,
    val message: String
)
