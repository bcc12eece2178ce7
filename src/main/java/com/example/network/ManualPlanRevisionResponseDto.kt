/*
 * Wraps a plan revision result that may arrive nested under body or as top-level fields, and
 * offers resolved getters that choose between the two.
 */
package com.example.network

import com.squareup.moshi.Json

data class ManualPlanRevisionResponseDto(
    @Json(name = "body") val body: ManualPlanRevisionBodyDto? = null,
    @Json(name = "success") val success: Boolean = true,
    @Json(name = "planId") val planId: String? = null,
    @Json(name = "planVersionId") val planVersionId: String? = null,
    @Json(name = "headPlanVersionId") val headPlanVersionId: String? = null,
    @Json(name = "planChanged") val planChanged: Boolean = true,
    @Json(name = "message") val message: String? = null,
) {
    // Values from the nested body take precedence over the top-level fields.
    val resolvedSuccess: Boolean
        get() = body?.success ?: success

    /**
     * For strings, a null in body falls through to the top-level value: body.planId null with
     * planId "p1" yields "p1".
     */
    val resolvedPlanId: String?
        get() = body?.planId ?: planId

    val resolvedPlanVersionId: String?
        get() = body?.planVersionId ?: planVersionId

    val resolvedHeadPlanVersionId: String?
        get() = body?.headPlanVersionId ?: headPlanVersionId

    /**
     * A present body always wins for Booleans. A body with planChanged false yields false even if
     * the top-level value is true, and because body Booleans default to true, an empty body yields
     * true.
     */
    val resolvedPlanChanged: Boolean
        get() = body?.planChanged ?: planChanged

    val resolvedMessage: String?
        get() = body?.message ?: message
}
