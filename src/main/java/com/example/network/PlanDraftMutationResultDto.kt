/*
 * Holds seven optional values read from JSON, each nullable with a null default, so a body may
 * omit any key.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanDraftMutationResultDto(
    @Json(name = "requestId") val requestId: String? = null,
    @Json(name = "revisionId") val revisionId: String? = null,
    @Json(name = "commandType") val commandType: String? = null,
    @Json(name = "previousRevision") val previousRevision: Int? = null,
    @Json(name = "currentRevision") val currentRevision: Int? = null,
    @Json(name = "affectedDates") val affectedDates: List<String>? = null,
    @Json(name = "replayed") val replayed: Boolean? = null,
)
