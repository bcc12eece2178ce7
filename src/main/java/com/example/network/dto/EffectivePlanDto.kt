/*
 * Holds a plan for Moshi; only code has a default, so every other key must be present, and
 * priceToman is kept as a string.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EffectivePlanDto(
    @Json(name = "id")
    val id: String,
    @Json(name = "code")
    val code: String? = null,
    @Json(name = "name")
    val name: String,
    @Json(name = "durationDays")
    val durationDays: Int,
    @Json(name = "priceToman")
    val priceToman: String,
    @Json(name = "isActive")
    val isActive: Boolean
)
