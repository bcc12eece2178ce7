/*
 * Models a JSON object of twelve finalize fields, all nullable, so a key that is absent or null
 * still parses.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The Json names equal the property names, and generateAdapter pairs this class with
 * PlanEditFinalizeMetadataDtoJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class PlanEditFinalizeMetadataDto(
    @Json(name = "requestId") val requestId: String?,
    @Json(name = "sessionId") val sessionId: String?,
    @Json(name = "draftId") val draftId: String?,
    @Json(name = "draftRevision") val draftRevision: Int?,
    @Json(name = "sessionStatus") val sessionStatus: String?,
    @Json(name = "draftStatus") val draftStatus: String?,
    @Json(name = "sourcePlanVersionId") val sourcePlanVersionId: String?,
    @Json(name = "publishedPlanVersionId") val publishedPlanVersionId: String?,
    @Json(name = "publishedChanged") val publishedChanged: Boolean?,
    @Json(name = "finalizeRevisionId") val finalizeRevisionId: String?,
    @Json(name = "committedAt") val committedAt: String?,
    @Json(name = "replayed") val replayed: Boolean?
)
