/*
 * Holds a revision outcome; every identifier and the message are nullable.
 */
package com.example.domain.model

data class ManualPlanRevisionResult(
    val success: Boolean,
    val planId: String?,
    val planVersionId: String?,
    val headPlanVersionId: String?,
    val planChanged: Boolean,
    val message: String?,
)
