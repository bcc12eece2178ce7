/*
 * Splits planned time into study, practice, review and assessment minutes, each zero when the JSON
 * omits it.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Asks Moshi to generate this adapter at build time rather than read the class by reflection.
 */
@JsonClass(generateAdapter = true)
data class PlanningActivityBreakdownDto(
    @Json(name = "studyMinutes") val studyMinutes: Int = 0,
    @Json(name = "practiceMinutes") val practiceMinutes: Int = 0,
    @Json(name = "reviewMinutes") val reviewMinutes: Int = 0,
    @Json(name = "assessmentMinutes") val assessmentMinutes: Int = 0
)
