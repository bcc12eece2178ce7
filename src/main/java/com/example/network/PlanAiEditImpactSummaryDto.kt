/*
 * Maps a JSON object with source and result values for planned minutes and item counts, plus
 * counts of direct and derived changes.
 */
package com.example.network

import com.squareup.moshi.Json

/**
 * Each field defaults to null, so a key missing from the JSON falls back to null.
 */
data class PlanAiEditImpactSummaryDto(
    @Json(name = "sourcePlannedMinutes")
    val sourcePlannedMinutes: Int? = null,

    @Json(name = "resultPlannedMinutes")
    val resultPlannedMinutes: Int? = null,

    @Json(name = "sourceItemCount")
    val sourceItemCount: Int? = null,

    @Json(name = "resultItemCount")
    val resultItemCount: Int? = null,

    // شمارنده‌های تفکیک تغییرات مستقیم و مشتق
    @Json(name = "directChangeCount")
    val directChangeCount: Int? = null,

    @Json(name = "derivedChangeCount")
    val derivedChangeCount: Int? = null,
)
