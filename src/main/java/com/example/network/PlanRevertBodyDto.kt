/*
 * Holds the revert result that a response may nest under `body`; both flags default to true when
 * the field is missing.
 */
package com.example.network

import com.squareup.moshi.Json

data class PlanRevertBodyDto(
    @Json(name = "success") val success: Boolean = true,
    @Json(name = "planId") val planId: String? = null,
    @Json(name = "headPlanVersionId") val headPlanVersionId: String? = null,
    @Json(name = "message") val message: String? = null,
    @Json(name = "planChanged") val planChanged: Boolean = true
)
