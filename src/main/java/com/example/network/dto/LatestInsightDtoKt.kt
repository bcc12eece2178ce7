package com.example.network.dto

import com.example.domain.model.AiInsightStatus
import com.example.domain.model.HolisticInsight

/**
 * Mapper DTO → Domain para [HolisticInsight].
 *
 * Si el backend devuelve campos en un nivel superior y un objeto `body`,
 * cada campo no nulo del `body` tiene preferencia sobre el del root.
 */
fun LatestInsightDto.toDomain(): HolisticInsight {
    // Prioridad: body (si existe) SOBRESCRIBE al root
    val effectiveStatus = body?.rawStatus ?: rawStatus
    // A body field that is null, absent or explicit, falls back to the root value. A non-null
    // empty map in body still wins.
    val effectiveInsight = body?.insight ?: insight
    val effectiveGeneratedAt = body?.generatedAt ?: generatedAt
    val effectiveDaysSince = body?.daysSinceLastActivity ?: daysSinceLastActivity
    val effectiveMessage = body?.message ?: message

    // Trimming and uppercasing let " ready " match READY, while any other spelling falls to
    // NOT_GENERATED.
    val status = when (effectiveStatus?.trim()?.uppercase()) {
        "READY" -> AiInsightStatus.READY
        "PENDING" -> AiInsightStatus.PENDING
        "NOT_GENERATED" -> AiInsightStatus.NOT_GENERATED
        "FROZEN_INACTIVE" -> AiInsightStatus.FROZEN_INACTIVE
        "FAILED" -> AiInsightStatus.FAILED
        // Unknown/null status falls back to NOT_GENERATED.
        else -> AiInsightStatus.NOT_GENERATED
    }
    return HolisticInsight(
        status = status,
        insight = effectiveInsight as Map<String, Any>?,
        generatedAt = effectiveGeneratedAt,
        daysSinceLastActivity = effectiveDaysSince,
        message = effectiveMessage,
    )
}
