/*
 * Holds three optional numbers, each of which is null when its key is absent or explicitly null in
 * the JSON.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MasteryInfoDto(
    @Json(name = "mastery") val mastery: Double? = null,
    @Json(name = "accuracy") val accuracy: Double? = null,
    @Json(name = "speedSecondsPerQuestion") val speedSecondsPerQuestion: Double? = null,
)
