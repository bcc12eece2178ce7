/*
 * Data holder for an optional id and name, each defaulting to null when omitted.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuestionEntitySummaryDto(
    @Json(name = "id") val id: String? = null,
    @Json(name = "name") val name: String? = null,
)
