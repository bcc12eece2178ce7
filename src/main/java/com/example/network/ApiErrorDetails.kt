/*
 * Holds the fields of an error payload as Moshi reads them. Every property is nullable and
 * defaults to null, so any subset of keys, or an empty object, still yields an instance, and quota
 * nests a QuotaErrorDetails.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiErrorDetails(
    @Json(name = "statusCode") val statusCode: Int? = null,
    @Json(name = "code") val code: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "messageEn") val messageEn: String? = null,
    @Json(name = "messageFa") val messageFa: String? = null,
    @Json(name = "message") val message: String? = null,
    @Json(name = "requestId") val requestId: String? = null,
    @Json(name = "traceId") val traceId: String? = null,
    @Json(name = "timestamp") val timestamp: String? = null,
    @Json(name = "quota") val quota: QuotaErrorDetails? = null,
)
