/*
 * Carries a chapter's required id and name, read from JSON keys of the same names.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanningCatalogChapterDto(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String
)
