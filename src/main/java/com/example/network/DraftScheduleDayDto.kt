/*
 * Describes one draft schedule day and its parts, and each @Json name equals its property name.
 */
package com.example.network

import com.squareup.moshi.Json

data class DraftScheduleDayDto(
    @Json(name = "dayNameFa") val dayNameFa: String = "",
    @Json(name = "date") val date: String = "",
    @Json(name = "totalMinutes") val totalMinutes: Int = 0,
    @Json(name = "parts") val parts: List<DraftScheduleDayPartDto> = emptyList()
)
