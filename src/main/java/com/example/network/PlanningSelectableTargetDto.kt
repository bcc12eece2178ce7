/*
 * Holds an item type and an id, both required strings read under those exact JSON names.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanningSelectableTargetDto(@Json(name = "itemType") val itemType: String,
    @Json(name = "id") val id: String)
