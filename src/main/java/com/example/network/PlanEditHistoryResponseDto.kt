package com.example.network

import com.squareup.moshi.Json

/**
 * Response shape may be flat `{ "revisions": [...] }` or nested
 * `{ "body": { "revisions": [...] }, ... }`.
 */
data class PlanEditHistoryResponseDto(
    @Json(name = "body") val body: PlanEditHistoryBodyDto? = null,
    @Json(name = "revisions") val revisions: List<PlanEditRevisionDto>? = null
) {
    /**
     * Nested revisions win when present; otherwise the flat list, or empty if neither.
     */
    val resolvedRevisions: List<PlanEditRevisionDto>
        get() = body?.revisions ?: revisions.orEmpty()
}
