package com.example.domain.model

/** Blocked interval in a plan draft. */
data class PlanDraftBlockedInterval(
    val startTime: String,
    val endTime: String,
    val reason: String?
)
