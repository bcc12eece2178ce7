/*
 * Moshi-mapped request payload whose three string properties are optional and default to null.
 */
package com.example.network

import com.squareup.moshi.Json

data class AssessmentContextRequestDto(
    @Json(name = "title") val title: String? = null,
    @Json(name = "provider") val provider: String? = null,
    @Json(name = "occursOn") val occursOn: String? = null
)
