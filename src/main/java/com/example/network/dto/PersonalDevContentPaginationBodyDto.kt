/*
 * Pagination payload; any absent key falls back to an empty list, total 0, page 1 or limit 20.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PersonalDevContentPaginationBodyDto(
    @Json(name = "items") val items: List<PersonalDevContentDto> = emptyList(),
    @Json(name = "total") val total: Int = 0,
    @Json(name = "page") val page: Int = 1,
    @Json(name = "limit") val limit: Int = 20
)
