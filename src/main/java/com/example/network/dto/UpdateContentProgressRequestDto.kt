/*
 * Carries a content progress update whose status defaults to IN_PROGRESS and whose consumedSeconds
 * may be null or omitted.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateContentProgressRequestDto(
    @Json(name = "status") val status: String = "IN_PROGRESS",
    @Json(name = "consumedSeconds") val consumedSeconds: Int? = null
)
