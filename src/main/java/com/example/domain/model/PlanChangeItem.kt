/*
 * Holds one change operation named by op; all other fields are optional.
 */
package com.example.domain.model

/**
 * Unset fields default to null, so only op is required.
 */
data class PlanChangeItem(
    val op: String,
    val targetFa: String? = null,
    val descriptionFa: String? = null,
    val reasonFa: String? = null,
    val reasonCode: String? = null,
    val date: String? = null,
    val taskId: String? = null
)
