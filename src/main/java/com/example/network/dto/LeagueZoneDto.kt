/*
 * Zone values are read and written as their exact uppercase constant names.
 */
package com.example.network.dto

import com.squareup.moshi.Json

enum class LeagueZoneDto {
    @Json(name = "PROMOTION") PROMOTION,
    @Json(name = "DEMOTION") DEMOTION,
    @Json(name = "SAFE") SAFE,
    @Json(name = "TOP") TOP,
    @Json(name = "BOTTOM") BOTTOM,
}
