/*
 * Pairs an insight status with a nullable, untyped key-value insight payload and message.
 */
package com.example.domain.model

data class HolisticInsight(
    val status: AiInsightStatus,
    val insight: Map<String, Any>?,
    val generatedAt: String?,
    val daysSinceLastActivity: Int?,
    val message: String?
)
