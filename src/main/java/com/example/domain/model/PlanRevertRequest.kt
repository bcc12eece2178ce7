/*
 * Asks to revert a turn; the target revision may be left out and defaults to null.
 */
package com.example.domain.model

data class PlanRevertRequest(
    val turnId: String,
    val targetRevisionId: String? = null
)
