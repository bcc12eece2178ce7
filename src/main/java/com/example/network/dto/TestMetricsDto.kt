/*
 * Test result counts and accuracy; every field is nullable and defaults to null, so any key may be
 * absent or null in the JSON.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class TestMetricsDto(
  @Json(name = "attempted")
  public val attempted: Int? = null,
  @Json(name = "correct")
  public val correct: Int? = null,
  @Json(name = "incorrect")
  public val incorrect: Int? = null,
  @Json(name = "unanswered")
  public val unanswered: Int? = null,
  @Json(name = "accuracy")
  public val accuracy: Double? = null,
)
