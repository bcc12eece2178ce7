/*
 * Holds seconds totalled over an hour range; both hours are required and totalSeconds defaults to
 * zero.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReportHourBucketDto(
    @Json(name = "startHour") val startHour: Int,
    @Json(name = "endHour") val endHour: Int,
    @Json(name = "totalSeconds") val totalSeconds: Long = 0,
)
