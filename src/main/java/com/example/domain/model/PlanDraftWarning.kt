/*
 * A warning attached to a plan draft, as a code and message.
 */
package com.example.domain.model

data class PlanDraftWarning(
    val code: String,
    val message: String,
)
