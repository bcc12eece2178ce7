/*
 * Holds five integer usage limits and one boolean access flag. Every field is required, since none
 * has a default and the generated adapter rejects absent or null keys.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanFeaturesDto(
    @Json(name = "aiChatDailyLimit") val aiChatDailyLimit: Int,
    @Json(name = "planAiEditDailyLimit") val planAiEditDailyLimit: Int,
    @Json(name = "examWeeklyLimit") val examWeeklyLimit: Int,
    @Json(name = "performanceAnalysisMonthlyLimit") val performanceAnalysisMonthlyLimit: Int,
    @Json(name = "smartPlanningMonthlyLimit") val smartPlanningMonthlyLimit: Int,
    @Json(name = "hasPersonalDevelopmentAccess") val hasPersonalDevelopmentAccess: Boolean,
)
