/*
 * Two nullable string lists, under JSON keys q and a, both defaulting to null.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuestionImagesDto(
    @Json(name = "q") val q: List<String>? = null,
    @Json(name = "a") val a: List<String>? = null
)
