/*
 * Accepts a plan either nested under body or placed at the top level, and exposes resolved getters
 * that prefer the nested value field by field.
 */
package com.example.network

data class CurrentPlanResponseDto(
    val body: CurrentPlanBodyDto? = null,
    // Flat top-level fallback
    val id: String? = null,
    val userId: String? = null,
    val requestId: String? = null,
    val status: String? = null,
    val version: Int? = null,
    val startsOn: String? = null,
    val endsOn: String? = null,
    val days: List<WeeklyForecastDayDto>? = null,
    val prePlannerSummary: PrePlannerSummaryDto? = null
) {
    /**
     * The fallback works per field, so a body with a null id still yields the top-level id.
     */
    val resolvedId: String? get() = body?.id ?: id
    val resolvedUserId: String? get() = body?.userId ?: userId
    val resolvedRequestId: String? get() = body?.requestId ?: requestId
    val resolvedStatus: String? get() = body?.status ?: status
    val resolvedVersion: Int? get() = body?.version ?: version
    val resolvedStartsOn: String? get() = body?.startsOn ?: startsOn
    val resolvedEndsOn: String? get() = body?.endsOn ?: endsOn
    /**
     * Never null: a body's days list wins even when it is empty, else the top-level days, else an
     * empty list.
     */
    val resolvedDays: List<WeeklyForecastDayDto> get() = body?.days ?: days ?: emptyList()
    val resolvedPrePlannerSummary: PrePlannerSummaryDto? get() = body?.prePlannerSummary ?: prePlannerSummary
}
