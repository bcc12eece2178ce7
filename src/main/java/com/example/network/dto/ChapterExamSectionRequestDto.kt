/*
 * Holds the request for one chapter exam section: the book, chapter and topics it covers, by id
 * and by name, and how many questions of each difficulty it asks for.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property is nullable and defaults to null, so any subset of keys may be absent from the
 * JSON.
 */
@JsonClass(generateAdapter = true)
data class ChapterExamSectionRequestDto(
    @Json(name = "bookId") val bookId: String? = null,
    @Json(name = "chapterId") val chapterId: String? = null,
    @Json(name = "topicIds") val topicIds: List<String>? = null,
    @Json(name = "bookName") val bookName: String? = null,
    @Json(name = "grade") val grade: String? = null,
    @Json(name = "chapterName") val chapterName: String? = null,
    @Json(name = "topicNames") val topicNames: List<String>? = null,
    @Json(name = "easyCount") val easyCount: Int? = null,
    @Json(name = "mediumCount") val mediumCount: Int? = null,
    @Json(name = "hardCount") val hardCount: Int? = null,
    @Json(name = "veryHardCount") val veryHardCount: Int? = null
)
