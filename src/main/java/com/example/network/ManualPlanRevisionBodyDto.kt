/*
 * Holds a manual plan revision result, defaulting success and planChanged to true and the other
 * fields to null when absent.
 */
package com.example.network

import com.squareup.moshi.Json

data class ManualPlanRevisionBodyDto(
    @Json(name = "success") val success: Boolean = true,
    @Json(name = "planId") val planId: String? = null,
    @Json(name = "planVersionId") val planVersionId: String? = null,
    @Json(name = "headPlanVersionId") val headPlanVersionId: String? = null,
    @Json(name = "planChanged") val planChanged: Boolean = true,
    @Json(name = "message") val message: String? = null,
)
