/*
 * Decodes a plan edit session response whose fields may sit in a nested body, at the top level, or
 * both; each resolved getter prefers the body's non-null value and falls back to the top-level
 * one.
 */
package com.example.network

import com.squareup.moshi.Json

data class PlanEditSessionResponseDto(
    @Json(name = "body") val body: PlanEditSessionBodyDto? = null,
    @Json(name = "sessionId") val sessionId: String? = null,
    @Json(name = "planId") val planId: String? = null,
    @Json(name = "basePlanVersionId") val basePlanVersionId: String? = null,
    @Json(name = "headPlanVersionId") val headPlanVersionId: String? = null,
    @Json(name = "startsOn") val startsOn: String? = null,
    @Json(name = "endsOn") val endsOn: String? = null,
    @Json(name = "editableDates") val editableDates: List<String>? = null,
    @Json(name = "capabilities") val capabilities: List<String>? = null,
) {
    /**
     * Example: body.sessionId "b" and sessionId "t" give "b"; with no body they give "t".
     */
    val resolvedSessionId: String? get() = body?.sessionId ?: sessionId
    val resolvedPlanId: String? get() = body?.planId ?: planId
    val resolvedBasePlanVersionId: String? get() = body?.basePlanVersionId ?: basePlanVersionId
    val resolvedHeadPlanVersionId: String? get() = body?.headPlanVersionId ?: headPlanVersionId
    val resolvedStartsOn: String? get() = body?.startsOn ?: startsOn
    val resolvedEndsOn: String? get() = body?.endsOn ?: endsOn
    /**
     * Lists end as empty, never null; a non-null but empty body list still beats the top-level
     * list.
     */
    val resolvedEditableDates: List<String> get() = body?.editableDates ?: editableDates ?: emptyList()
    val resolvedCapabilities: List<String> get() = body?.capabilities ?: capabilities ?: emptyList()
}
