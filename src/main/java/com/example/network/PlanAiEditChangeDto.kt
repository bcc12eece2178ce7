package com.example.network

import com.squareup.moshi.Json

/**
 * هر تغییر پیشنهادی AI.
 */
data class PlanAiEditChangeDto(
    @Json(name = "op")
    val op: String? = null,

    @Json(name = "type")
    val type: String? = null,

    @Json(name = "changeType")
    val changeType: String? = null,

    @Json(name = "targetFa")
    val targetFa: String? = null,

    @Json(name = "descriptionFa")
    val descriptionFa: String? = null,

    @Json(name = "description")
    val description: String? = null,

    @Json(name = "reasonFa")
    val reasonFa: String? = null,

    @Json(name = "reasonCode")
    val reasonCode: String? = null,

    @Json(name = "date")
    val date: String? = null,

    @Json(name = "path")
    val path: String? = null,

    @Json(name = "details")
    val details: Map<String, Any>? = null
)
