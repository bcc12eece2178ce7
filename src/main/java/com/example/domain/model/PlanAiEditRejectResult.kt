package com.example.domain.model

/** Minimal result of plan AI edit rejection. */
data class PlanAiEditRejectResult(
    val approvalId: String,
    val status: String,
    val message: String
)
