/*
 * Carries one personalization directive mapped to JSON by Moshi: a string intent type and
 * confidence, plus optional times, affected dates, two book ids and two reply texts.
 */
package com.example.network

import com.squareup.moshi.Json

/**
 * Kotlin defaults let a caller omit any argument: intentType becomes UNRECOGNIZED, confidence
 * becomes LOW, and every other field becomes null.
 */
data class WizardPersonalizationDirectiveDto(
    @Json(name = "intentType") val intentType: String = "UNRECOGNIZED",
    @Json(name = "newStartTime") val newStartTime: String? = null,
    @Json(name = "newEndTime") val newEndTime: String? = null,
    @Json(name = "affectedDates") val affectedDates: List<String>? = null,
    @Json(name = "dayOverrideStartTime") val dayOverrideStartTime: String? = null,
    @Json(name = "dayOverrideEndTime") val dayOverrideEndTime: String? = null,
    @Json(name = "bookIdA") val bookIdA: String? = null,
    @Json(name = "bookIdB") val bookIdB: String? = null,
    @Json(name = "confidence") val confidence: String = "LOW",
    @Json(name = "clarificationQuestionFa") val clarificationQuestionFa: String? = null,
    @Json(name = "counselingReplyFa") val counselingReplyFa: String? = null,
)
