package com.example.domain.model

/**
 * One change item of a plan change proposal.
 */
data class PlanChangeItemDomainModel(
    val op: String,
    val targetFa: String? = null,
    val descriptionFa: String? = null,
    val reasonFa: String? = null,
    val reasonCode: String? = null,
    val date: String? = null,
    val taskId: String? = null
)
