/*
 * Holds a plan-draft warning read from JSON; every field is nullable and defaults to null, so any
 * key may be missing.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanDraftWarningDto(
    @param:Json(name = "code")
    val code: String? = null,

    @param:Json(name = "message")
    val message: String? = null,

    @param:Json(name = "metadata")
    val metadata: Map<String, Any?>? = null
)
