/*
 * Category record for personal development: when their keys are missing, id and title become empty
 * strings, orderIndex becomes 0, isActive becomes true and the remaining text fields become null.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PersonalDevCategoryDto(
    @Json(name = "id") val id: String = "",
    @Json(name = "title") val title: String = "",
    @Json(name = "description") val description: String? = null,
    @Json(name = "iconUrl") val iconUrl: String? = null,
    @Json(name = "iconResolvedUrl") val iconResolvedUrl: String? = null,
    @Json(name = "orderIndex") val orderIndex: Int = 0,
    @Json(name = "isActive") val isActive: Boolean = true,
)
