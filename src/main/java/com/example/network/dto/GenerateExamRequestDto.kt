/*
 * Request body for exam generation, built as a Moshi data class whose @Json names fix the wire
 * keys. Every field is nullable and defaults to null, except type, which defaults to "TEST".
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With generateAdapter = true Moshi codegen builds the adapter; an absent key takes the
 * constructor default, while an explicit JSON null gives null, even for type.
 */
@JsonClass(generateAdapter = true)
data class GenerateExamRequestDto(
    @Json(name = "grade") val grade: String? = null,
    @Json(name = "fieldOfStudy") val fieldOfStudy: String? = null,
    @Json(name = "bookNames") val bookNames: List<String>? = null,
    @Json(name = "bookIds") val bookIds: List<String>? = null,
    @Json(name = "chapterIds") val chapterIds: List<String>? = null,
    @Json(name = "chapterNames") val chapterNames: List<String>? = null,
    @Json(name = "topicIds") val topicIds: List<String>? = null,
    @Json(name = "topicNames") val topicNames: List<String>? = null,
    @Json(name = "type") val type: String? = "TEST",
    @Json(name = "easyCount") val easyCount: Int? = null,
    @Json(name = "mediumCount") val mediumCount: Int? = null,
    @Json(name = "hardCount") val hardCount: Int? = null,
    @Json(name = "veryHardCount") val veryHardCount: Int? = null,
    @Json(name = "totalCount") val totalCount: Int? = null,
    @Json(name = "attemptFilter") val attemptFilter: String? = null,
    @Json(name = "sections") val sections: List<ChapterExamSectionRequestDto>? = null
)
