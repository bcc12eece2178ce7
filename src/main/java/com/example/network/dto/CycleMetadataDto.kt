/*
 * Holds one cycle's metadata for Moshi; id, cycleNumber and endsAt are required, while startsAt
 * and status default to null.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CycleMetadataDto(
    @Json(name = "id")
    val id: String,
    @Json(name = "cycleNumber")
    val cycleNumber: Int,
    @Json(name = "startsAt")
    val startsAt: String? = null,
    @Json(name = "endsAt")
    val endsAt: String,
    @Json(name = "status")
    val status: String? = null
)
