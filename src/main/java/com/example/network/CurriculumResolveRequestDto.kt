/*
 * Request body for resolving a reference with an intent, serialized by a Moshi-generated adapter;
 * limit defaults to 8.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CurriculumResolveRequestDto(
    @Json(name = "reference") val reference: String,
    @Json(name = "intent") val intent: String,
    @Json(name = "itemType") val itemType: String? = null,
    @Json(name = "limit") val limit: Int = 8
)
