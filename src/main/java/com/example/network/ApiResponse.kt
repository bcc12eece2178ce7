/*
 * Wraps a response body of type T with an untyped status and an optional status code, each
 * defaulting to null.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiResponse<T>(
    @Json(name = "body") val body: T? = null,
    @Json(name = "status") val status: Any? = null,
    @Json(name = "statusCode") val statusCode: Int? = null,
)
