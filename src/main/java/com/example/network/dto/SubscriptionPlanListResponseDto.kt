/*
 * Holds the "plans" array of a plan-list response as SubscriptionPlanCatalogItemDto entries.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubscriptionPlanListResponseDto(
    @Json(name = "plans") val plans: List<SubscriptionPlanCatalogItemDto>,
)
