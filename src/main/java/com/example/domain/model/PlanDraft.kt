package com.example.domain.model

/** Plan draft with its status, revision and output. */
data class PlanDraft(
    val id: String,
    val status: PlanDraftStatus,
    val revision: Int,
    val basePlanVersionId: String,
    val isDirty: Boolean,
    val output: PlanDraftOutput
)
