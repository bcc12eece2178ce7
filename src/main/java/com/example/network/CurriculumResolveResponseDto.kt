/*
 * Holds a curriculum resolve reply, with a required status plus an optional reference, resolved
 * target, candidate list and reason code, each defaulting to null.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CurriculumResolveResponseDto(
    @Json(name = "status") val status: String,
    @Json(name = "reference") val reference: String? = null,
    @Json(name = "resolved") val resolved: CurriculumTargetDto? = null,
    @Json(name = "candidates") val candidates: List<CurriculumTargetDto>? = null,
    @Json(name = "reasonCode") val reasonCode: String? = null
)
