/*
 * Moshi model of the home banner list response; missing fields fall back to an empty list, version
 * 0 and a null notModified.
 */
package com.example.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PublicHomeBannersResponseDto(
    @Json(name = "items")
    val items: List<PublicHomeBannerItemDto> = emptyList(),
    @Json(name = "version")
    val version: Long = 0L,
    @Json(name = "notModified")
    val notModified: Boolean? = null
)
