/*
 * Holds one league tier read from JSON: id and both names must be present, while colorHex and
 * iconKey fall back to null.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LeagueTierSummaryDto(
    @Json(name = "id") val id: String,
    @Json(name = "nameFa") val nameFa: String,
    @Json(name = "nameEn") val nameEn: String,
    @Json(name = "colorHex") val colorHex: String? = null,
    @Json(name = "iconKey") val iconKey: String? = null,
)
