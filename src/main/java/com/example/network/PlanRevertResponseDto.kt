/*
 * Reads a revert reply in either of two shapes, flat or nested under `body`, and exposes resolved
 * getters that check the nested value before the top-level one.
 */
package com.example.network

import com.squareup.moshi.Json

/** Revert fields may arrive nested under `body`; the resolved values prefer those over the top-level ones. */
data class PlanRevertResponseDto(
    @Json(name = "body") val body: PlanRevertBodyDto? = null,
    @Json(name = "success") val success: Boolean = true,
    @Json(name = "planId") val planId: String? = null,
    @Json(name = "headPlanVersionId") val headPlanVersionId: String? = null,
    @Json(name = "message") val message: String? = null,
    @Json(name = "planChanged") val planChanged: Boolean = true
) {
    /**
     * `body.success` is a non-null Boolean, so whenever `body` exists its value wins, even its
     * default of true. The top-level `success` counts only when `body` is null.
     */
    val resolvedSuccess: Boolean
        get() = body?.success ?: success

    /**
     * The fallback applies per field. If `body` has planId null and the top level has planId "p1",
     * the result is "p1".
     */
    val resolvedPlanId: String?
        get() = body?.planId ?: planId

    val resolvedHeadPlanVersionId: String?
        get() = body?.headPlanVersionId ?: headPlanVersionId

    val resolvedMessage: String?
        get() = body?.message ?: message

    /**
     * Like `resolvedSuccess`, the top-level `planChanged` is read only when `body` is null.
     */
    val resolvedPlanChanged: Boolean
        get() = body?.planChanged ?: planChanged
}
