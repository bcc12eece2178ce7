/*
 * Describes one plan change as an op string with optional target, description, reason, reason
 * code, date and task fields, mapped by Moshi.
 */
package com.example.network

import com.squareup.moshi.Json

data class PlanChangeItemDto(
    @Json(name = "op") val op: String = "",
    @Json(name = "targetFa") val targetFa: String? = null,
    @Json(name = "descriptionFa") val descriptionFa: String? = null,
    @Json(name = "reasonFa") val reasonFa: String? = null,
    @Json(name = "reasonCode") val reasonCode: String? = null,
    @Json(name = "date") val date: String? = null,
    @Json(name = "taskId") val taskId: String? = null,
)
