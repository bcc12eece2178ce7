/*
 * Payload recording one study time span, optionally linked to a manual task or plan item.
 */
package com.example.network

data class CreateStudyTimeEntryRequestDto(
    val id: String,
    val requestId: String,
    val manualTaskId: String? = null,
    val planItemId: String? = null,
    val startAt: String,
    val endAt: String,
    val note: String? = null
)
