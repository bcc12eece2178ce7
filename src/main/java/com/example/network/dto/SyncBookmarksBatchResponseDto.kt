/*
 * Batch sync reply; every field has a default, so {} decodes to success true, syncedCount 0 and an
 * empty list.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class SyncBookmarksBatchResponseDto(
  @Json(name = "success")
  public val success: Boolean = true,
  @Json(name = "syncedCount")
  public val syncedCount: Int = 0,
  @Json(name = "bookmarkedIds")
  public val bookmarkedIds: List<String> = emptyList(),
)
