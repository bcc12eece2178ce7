/*
 * Holds one subscription as carried in JSON: kind and plan are required, while the id and the
 * start and end strings may be absent or null.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class EffectiveSubscriptionDto(
  @Json(name = "kind") val kind: String,
  @Json(name = "subscriptionId") val subscriptionId: String? = null,
  @Json(name = "startAt") val startAt: String? = null,
  @Json(name = "endAt") val endAt: String? = null,
  @Json(name = "plan") val plan: EffectivePlanDto
)
