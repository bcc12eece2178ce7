/*
 * Pairs a curriculum target's itemType and id, both required, under JSON keys of the same names.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CurriculumTargetRefDto(
    @Json(name = "itemType") val itemType: String,
    @Json(name = "id") val id: String,
)
