/*
 * One question option read from JSON; every property is nullable and defaults to null, so any key
 * may be absent.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuestionOptionDto(
    @Json(name = "id") val id: String? = null,
    @Json(name = "position") val position: Int? = null,
    @Json(name = "value") val value: String? = null,
    @Json(name = "imageKey") val imageKey: String? = null,
    @Json(name = "isCorrect") val isCorrect: Boolean? = null
)
