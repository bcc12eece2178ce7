/*
 * Carries a proposal request: mode defaults to EXAM_BASED; confirmedHours must be supplied.
 */
package com.example.network

data class TopicsProposalRequestDto(
    val mode: String = "EXAM_BASED",
    val confirmedHours: List<ConfirmedHourRequestDto>
)
