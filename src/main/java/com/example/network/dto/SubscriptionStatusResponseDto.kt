/*
 * Models a subscription status response: server time and timezone as strings, the effective
 * subscription, a list of quota items and personal development status, and none of these is
 * nullable or has a default.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubscriptionStatusResponseDto(
    @Json(name = "serverTime") val serverTime: String,
    @Json(name = "timezone") val timezone: String,
    @Json(name = "effective") val effective: EffectiveSubscriptionDto,
    @Json(name = "quotas") val quotas: List<QuotaItemDto>,
    @Json(name = "personalDevelopment") val personalDevelopment: PersonalDevelopmentStatusDto,
)
