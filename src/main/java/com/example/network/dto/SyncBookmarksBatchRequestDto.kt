/*
 * Wraps the bookmark mutations sent together as one batch sync request.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SyncBookmarksBatchRequestDto(
    @Json(name = "items") val items: List<BookmarkMutationItemDto>
)
