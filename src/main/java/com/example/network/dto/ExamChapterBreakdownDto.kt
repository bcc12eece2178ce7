/*
 * Holds per-chapter answer counts for an exam, where every field has a default, so missing keys
 * give null names and zero counts instead of failing the parse.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class ExamChapterBreakdownDto(
  @Json(name = "bookName") val bookName: String? = null,
  @Json(name = "chapterName") val chapterName: String? = null,
  @Json(name = "totalCount") val totalCount: Int = 0,
  @Json(name = "correctCount") val correctCount: Int = 0,
  @Json(name = "incorrectCount") val incorrectCount: Int = 0,
  @Json(name = "unansweredCount") val unansweredCount: Int = 0,
  @Json(name = "percentage") val percentage: Int = 0
)
