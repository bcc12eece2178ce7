/*
 * Holds the planning capabilities response as Moshi reads it, with every field optional. The flags
 * can come either inside a nested body object or at the top level. isWeeklyDraftV1Ready merges the
 * two into a single yes-or-no readiness check.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanningCapabilitiesResponseDto(
    @Json(name = "body")
    val body: PlanningCapabilitiesBodyDto? = null,
    @Json(name = "contract")
    val contract: String? = null,
    @Json(name = "enabled")
    val enabled: Boolean? = null,
    @Json(name = "candidateKeyReadV1")
    val candidateKeyReadV1: Boolean? = null,
    @Json(name = "dayRevisionV1")
    val dayRevisionV1: Boolean? = null,
    @Json(name = "studyTimeV1")
    val studyTimeV1: Boolean? = null,
) {
    /**
     * Each value comes from body first and falls back to the top-level field only when body or its
     * field is null, with a null top-level flag counting as false. For example, body = null,
     * contract "weekly-draft-v1" and all four top-level flags true gives true, but a body whose
     * enabled is false overrides a top-level true and gives false.
     */
    fun isWeeklyDraftV1Ready(): Boolean {
        val effectiveContract = body?.contract ?: contract
        val effectiveEnabled = body?.enabled ?: (enabled == true)
        val effectiveCandidate = body?.candidateKeyReadV1 ?: (candidateKeyReadV1 == true)
        val effectiveDayRevision = body?.dayRevisionV1 ?: (dayRevisionV1 == true)
        val effectiveStudyTime = body?.studyTimeV1 ?: (studyTimeV1 == true)
        return effectiveContract == "weekly-draft-v1" &&
            effectiveEnabled &&
            effectiveCandidate &&
            effectiveDayRevision &&
            effectiveStudyTime
    }
}
