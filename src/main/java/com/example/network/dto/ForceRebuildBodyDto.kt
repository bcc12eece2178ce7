/*
 * Moshi-mapped reply holding an optional enqueued flag and message, each null when absent.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ForceRebuildBodyDto(
    @Json(name = "enqueued") val enqueued: Boolean? = null,
    @Json(name = "message") val message: String? = null
)
