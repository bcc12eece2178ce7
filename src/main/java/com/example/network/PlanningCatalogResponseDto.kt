/*
 * Holds one page of catalog items and a cursor, both defaulted when absent from JSON.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanningCatalogResponseDto(
    @Json(name = "items") val items: List<PlanningCatalogItemDto> = emptyList(),
    @Json(name = "nextCursor") val nextCursor: String? = null
)
