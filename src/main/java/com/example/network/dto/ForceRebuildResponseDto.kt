/*
 * A response that may carry enqueued and message at the top level, inside a nested body object, or
 * in both places.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ForceRebuildResponseDto(
    @Json(name = "enqueued")
    val enqueued: Boolean? = null,
    @Json(name = "message")
    val message: String? = null,
    @Json(name = "body")
    val body: ForceRebuildBodyDto? = null,
)
