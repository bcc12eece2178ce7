/*
 * Holds one plan-draft command in its JSON form. Only type is required, and every other field is
 * optional with a null default. The Json annotations fix each JSON key name.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With generateAdapter, Moshi looks up and uses the class named
 * PlanDraftCommandWireDtoJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class PlanDraftCommandWireDto(
    @Json(name = "type") val type: String,
    @Json(name = "candidateKey") val candidateKey: String? = null,
    @Json(name = "targetDate") val targetDate: String? = null,
    @Json(name = "targetSequence") val targetSequence: Int? = null,
    @Json(name = "plannedMinutes") val plannedMinutes: Int? = null,
    @Json(name = "confirmBelowMinimum") val confirmBelowMinimum: Boolean? = null,
    @Json(name = "date") val date: String? = null,
    @Json(name = "orderedCandidateKeys") val orderedCandidateKeys: List<String>? = null,
    @Json(name = "target") val target: CurriculumTargetRefDto? = null
)
