/*
 * Moshi model of an AI question with selectable options; minSelections, maxSelections and
 * expiresAt may be null, required defaults to true, and missing text defaults to empty.
 */
package com.example.network

import com.squareup.moshi.Json

data class AiInteractionDto(
    @Json(name = "type") val type: String? = null,
    @Json(name = "interactionId") val interactionId: String = "",
    @Json(name = "question") val question: String = "",
    @Json(name = "options") val options: List<AiInteractionOptionDto> = emptyList(),
    @Json(name = "minSelections") val minSelections: Int? = null,
    @Json(name = "maxSelections") val maxSelections: Int? = null,
    @Json(name = "required") val required: Boolean = true,
    @Json(name = "expiresAt") val expiresAt: String? = null
)
