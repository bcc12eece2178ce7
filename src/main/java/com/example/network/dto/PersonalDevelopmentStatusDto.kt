/*
 * Carries a single boolean read from and written to the JSON key enabled.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PersonalDevelopmentStatusDto(
    @Json(name = "enabled") val enabled: Boolean,
)
