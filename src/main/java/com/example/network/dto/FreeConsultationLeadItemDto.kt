/*
 * Holds one lead item as it is read from JSON. Every field is a nullable string that defaults to
 * null, so an absent key leaves null, and the fields ending in At stay as raw strings.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Each Json name fixes the wire key, so renaming a Kotlin property does not change the key it
 * reads or writes.
 */
@JsonClass(generateAdapter = true)
data class FreeConsultationLeadItemDto(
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
    @Json(name = "status")
    val status: String? = null,
    @Json(name = "counselorId")
    val counselorId: String? = null,
    @Json(name = "offeredAt")
    val offeredAt: String? = null,
    @Json(name = "acceptedAt")
    val acceptedAt: String? = null,
    @Json(name = "createdAt")
    val createdAt: String? = null,
)
