/*
 * Four Moshi-mapped optional flags for an edit session, each defaulting to null.
 */
package com.example.network

import com.squareup.moshi.Json

data class PlanAiEditSessionCapabilitiesDto(
    @Json(name = "aiChat") val aiChat: Boolean? = null,
    @Json(name = "manualEdit") val manualEdit: Boolean? = null,
    @Json(name = "undo") val undo: Boolean? = null,
    @Json(name = "restore") val restore: Boolean? = null,
)
