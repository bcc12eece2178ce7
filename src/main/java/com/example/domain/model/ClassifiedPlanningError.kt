/*
 * Pairs a failure kind and recovery policy with a user message; the string resource ID, business
 * code and HTTP code default to null.
 */
package com.example.domain.model

data class ClassifiedPlanningError(
    val kind: PlanningFailureKind,
    val policy: RecoveryPolicy,
    val userMessage: String,
    val stringResId: Int? = null,
    val rawBusinessCode: String? = null,
    val rawHttpCode: Int? = null,
)
