package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Origin of a single topic within a planning selection.
 */
@JsonClass(generateAdapter = true)
data class PlanningSelectionTopicOriginDto(
    @Json(name = "topicId")
    val topicId: String = "",

    @Json(name = "origin")
    val origin: String = ""
)
