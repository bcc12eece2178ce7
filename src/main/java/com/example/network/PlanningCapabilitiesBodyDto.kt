/*
 * Holds the planning feature flags and an optional contract string parsed from JSON; every field
 * has a default, so an empty object yields null and all false.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanningCapabilitiesBodyDto(
    @Json(name = "contract") val contract: String? = null,
    @Json(name = "enabled") val enabled: Boolean = false,
    @Json(name = "candidateKeyReadV1") val candidateKeyReadV1: Boolean = false,
    @Json(name = "dayRevisionV1") val dayRevisionV1: Boolean = false,
    @Json(name = "studyTimeV1") val studyTimeV1: Boolean = false,
)
