/*
 * Response wrapper whose category list may arrive under either body or data.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PersonalDevCategoryListResponseDto(
  @Json(name = "body") val body: List<PersonalDevCategoryDto>? = null,
  @Json(name = "data") val `data`: List<PersonalDevCategoryDto>? = null,
  @Json(name = "status") val status: String? = null,
  @Json(name = "statusCode") val statusCode: Int? = null,
) {
  /**
   * Prefers a non-empty body, then data, then an empty list, so the result is never null; body []
   * with data [a] gives [a].
   */
  val resolvedCategories: List<PersonalDevCategoryDto>
    get() = body?.takeIf { it.isNotEmpty() } ?: `data` ?: emptyList()
}
