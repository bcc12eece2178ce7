/*
 * Response wrapper for a single content item that may arrive under body or data; resolvedContent
 * returns body when it is non-null, otherwise data, and null when both are absent.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PersonalDevContentDetailResponseDto(
  @Json(name = "body") val body: PersonalDevContentDto? = null,
  @Json(name = "data") val `data`: PersonalDevContentDto? = null,
  @Json(name = "status") val status: String? = null,
  @Json(name = "statusCode") val statusCode: Int? = null,
) {
  val resolvedContent: PersonalDevContentDto?
    get() = body ?: `data`
}
