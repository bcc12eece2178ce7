/*
 * Models a paginated content response whose list may arrive under body.items, items or data.
 * resolvedItems picks one of these, and missing fields take the declared defaults.
 */
package com.example.network.dto

@com.squareup.moshi.JsonClass(generateAdapter = true)
data class PersonalDevContentListResponseDto(
    @com.squareup.moshi.Json(name = "body") val body: PersonalDevContentPaginationBodyDto? = null,
    @com.squareup.moshi.Json(name = "items") val items: List<PersonalDevContentDto>? = null,
    @com.squareup.moshi.Json(name = "data") val data: List<PersonalDevContentDto>? = null,
    @com.squareup.moshi.Json(name = "total") val total: Int = 0,
    @com.squareup.moshi.Json(name = "page") val page: Int = 1,
    @com.squareup.moshi.Json(name = "limit") val limit: Int = 20,
    @com.squareup.moshi.Json(name = "status") val status: String? = null,
    @com.squareup.moshi.Json(name = "statusCode") val statusCode: Int? = null
) {
    /**
     * An empty body.items is passed over. A non-null root items is returned even when empty, which
     * hides data. data is used only when items is null, and the result is an empty list when all
     * three are missing.
     */
    val resolvedItems: List<PersonalDevContentDto> get() {
        // Try non-empty `body.items` first
        body?.items?.takeIf { it.isNotEmpty() }?.let { return it }
        
        // Fallback to root `items` or `data`
        return items ?: data ?: emptyList()
    }
}
