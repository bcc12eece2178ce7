/*
 * Holds one book's id, name and grade plus its recommendation items as JSON; a missing
 * recommendations key yields an empty list.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanningBookRecommendationGroupDto(
    @Json(name = "bookId") val bookId: String,
    @Json(name = "bookName") val bookName: String,
    @Json(name = "grade") val grade: String,
    @Json(name = "recommendations") val recommendations: List<PlanningRecommendationItemDto> = emptyList(),
)
