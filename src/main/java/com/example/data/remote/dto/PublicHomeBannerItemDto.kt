/*
 * Moshi model of one home banner entry; the id, title, media and action fields are required,
 * actionValue may be null, and a missing sortOrder becomes 0.
 */
package com.example.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PublicHomeBannerItemDto(
    @Json(name = "id")
    val id: String,
    @Json(name = "title")
    val title: String,
    @Json(name = "mediaType")
    val mediaType: String,
    @Json(name = "mediaUrl")
    val mediaUrl: String,
    @Json(name = "actionType")
    val actionType: String,
    @Json(name = "actionValue")
    val actionValue: String? = null,
    @Json(name = "sortOrder")
    val sortOrder: Int = 0
)
