/*
 * Holds one day's study totals in seconds and a session count.
 */
package com.example.network

data class StudyTimeSummaryDayDto(
  val date: String = "",
  val totalSeconds: Int = 0,
  val timerSeconds: Int = 0,
  val manualSeconds: Int = 0,
  val sessions: Int = 0,
)
