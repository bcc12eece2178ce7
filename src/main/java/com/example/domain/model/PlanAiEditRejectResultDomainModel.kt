package com.example.domain.model

/** Domain model for reject result. */
data class PlanAiEditRejectResultDomainModel(
    val approvalId: String,
    val status: String,
    val message: String
)
