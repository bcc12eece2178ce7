/*
 * One selectable option of an AI interaction; description may be null.
 */
package com.example.network

import com.squareup.moshi.Json

data class AiInteractionOptionDto(
    @Json(name = "id") val id: String = "",
    @Json(name = "label") val label: String = "",
    @Json(name = "description") val description: String? = null
)
