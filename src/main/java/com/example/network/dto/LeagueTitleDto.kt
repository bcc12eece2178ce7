/*
 * Holds a league title in which every field is optional and is null when its key is missing.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LeagueTitleDto(
    @Json(name = "id") val id: String? = null,
    @Json(name = "nameFa") val nameFa: String? = null,
    @Json(name = "nameEn") val nameEn: String? = null,
)
