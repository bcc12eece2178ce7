/*
 * Request to void a study time entry, with an optional reason.
 */
package com.example.network

data class VoidStudyTimeEntryRequestDto(
    val reason: String? = null
)
