/*
 * Maps one plan catalog entry from JSON via Moshi; only code may be absent or null, while every
 * other property is required.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubscriptionPlanCatalogItemDto(
    @Json(name = "id") val id: String,
    @Json(name = "code") val code: String? = null,
    @Json(name = "name") val name: String,
    @Json(name = "durationDays") val durationDays: Int,
    @Json(name = "priceToman") val priceToman: String,
    @Json(name = "isActive") val isActive: Boolean,
    @Json(name = "features") val features: PlanFeaturesDto,
)
