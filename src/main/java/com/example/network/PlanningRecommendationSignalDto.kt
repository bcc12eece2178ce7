/*
 * An immutable data class of six required values, two strings and four doubles, that Moshi reads
 * and writes through a generated adapter using the listed JSON names.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanningRecommendationSignalDto(
  @Json(name = "key") val key: String,
  @Json(name = "normalizedValue") val normalizedValue: Double,
  @Json(name = "weight") val weight: Double,
  @Json(name = "contribution") val contribution: Double,
  @Json(name = "confidence") val confidence: Double,
  @Json(name = "source") val source: String,
)
