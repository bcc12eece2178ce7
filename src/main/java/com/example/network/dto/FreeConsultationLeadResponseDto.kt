/*
 * Models a response that nests a lead item under "body" and also repeats the lead fields, plus
 * statusCode, at the top level. Every property is nullable and defaults to null, so any key
 * missing from the JSON leaves that property null.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi uses an adapter built for this class instead of reflection.
 */
@JsonClass(generateAdapter = true)
data class FreeConsultationLeadResponseDto(
    @Json(name = "body")
    val body: FreeConsultationLeadItemDto? = null,
    @Json(name = "statusCode")
    val statusCode: Int? = null,
    @Json(name = "status")
    val status: String? = null,
    @Json(name = "id")
    val id: String? = null,
    @Json(name = "studentId")
    val studentId: String? = null,
    @Json(name = "studentFullName")
    val studentFullName: String? = null,
    @Json(name = "studentPhone")
    val studentPhone: String? = null,
    @Json(name = "studentGrade")
    val studentGrade: String? = null,
    @Json(name = "studentFieldOfStudy")
    val studentFieldOfStudy: String? = null,
    @Json(name = "counselorId")
    val counselorId: String? = null,
    @Json(name = "offeredAt")
    val offeredAt: String? = null,
    @Json(name = "acceptedAt")
    val acceptedAt: String? = null,
    @Json(name = "createdAt")
    val createdAt: String? = null
)
