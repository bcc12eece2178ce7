/*
 * Pairs a turnId with the selectedOptionId as a non-null JSON object.
 */
package com.example.network

import com.squareup.moshi.Json

data class PlanAiEditInteractionAnswerDto(
    @Json(name = "turnId")
    val turnId: String,

    @Json(name = "selectedOptionId")
    val selectedOptionId: String,
)
