/*
 * Describes one catalog entry. Target, title and book are required, while chapter defaults to null
 * and source to CURRICULUM_CATALOG when omitted.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanningCatalogItemDto(
    @Json(name = "target") val target: PlanningSelectableTargetDto,
    @Json(name = "title") val title: String,
    @Json(name = "book") val book: PlanningCatalogBookDto,
    @Json(name = "chapter") val chapter: PlanningCatalogChapterDto? = null,
    @Json(name = "source") val source: String = "CURRICULUM_CATALOG"
)
