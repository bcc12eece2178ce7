/*
 * Holds totals over a from–to range; timezone defaults to "Asia/Tehran".
 */
package com.example.network

data class StudyTimeSummaryResponseDto(
  val timezone: String = "Asia/Tehran",
  val from: String = "",
  val to: String = "",
  val totalSeconds: Int = 0,
  val days: List<StudyTimeSummaryDayDto> = emptyList(),
)
