/*
 * Carries only a status string and status code, both null when absent from the response.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PersonalDevProgressResponseDto(
    @Json(name = "status") val status: String? = null,
    @Json(name = "statusCode") val statusCode: Int? = null,
)
