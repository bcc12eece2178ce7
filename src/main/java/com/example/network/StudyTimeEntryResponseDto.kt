/*
 * Holds one study time entry from the API; each parameter has a default, such as status "ACTIVE",
 * revision 1 and creditedSeconds 0.
 */
package com.example.network

data class StudyTimeEntryResponseDto(
  val id: String = "",
  val requestId: String = "",
  val source: String = "MANUAL_ENTRY",
  val manualTaskId: String? = null,
  val planItemId: String? = null,
  val startAt: String = "",
  val endAt: String = "",
  val note: String? = null,
  val status: String = "ACTIVE",
  val revision: Long = 1L,
  val creditedSeconds: Int = 0,
  val createdAt: String? = null,
  val updatedAt: String? = null,
)
