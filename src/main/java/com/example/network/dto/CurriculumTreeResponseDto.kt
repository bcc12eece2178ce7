/*
 * Holds a curriculum tree response whose book list may arrive under either of two keys.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CurriculumTreeResponseDto(
    @Json(name = "body") val body: List<CurriculumBookDto>? = null,
    @Json(name = "data") val data: List<CurriculumBookDto>? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "statusCode") val statusCode: Int? = null
) {
    /**
     * Prefers body, then data, and gives an empty list when both are null.
     */
    val books: List<CurriculumBookDto>
        get() = body ?: data ?: emptyList()
}
