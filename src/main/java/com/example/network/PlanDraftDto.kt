/*
 * Holds a plan draft's id, status, revision, base plan version, dirty flag and output. All fields
 * are nullable with null defaults, so any may be missing from the JSON.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanDraftDto(
    @Json(name = "id") val id: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "revision") val revision: Int? = null,
    @Json(name = "basePlanVersionId") val basePlanVersionId: String? = null,
    @Json(name = "isDirty") val isDirty: Boolean? = null,
    @Json(name = "output") val output: PlanDraftOutputDto? = null,
)
