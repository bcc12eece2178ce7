package com.example.data.repository

/**
 * A locally-staged record of a user-initiated action that may be charged
 * by the backend.
 */
data class PendingChargedIntentRecord(
    val ownerId: String,
    val feature: String,
    /** Stable per-operation key generated client-side. */
    val operationKey: String,
    /** Optional per-operation target. */
    val targetId: String? = null,
    /** Fingerprint of the request body. */
    val bodyFingerprint: String? = null,
    val createdAtEpochMs: Long = System.currentTimeMillis()
)
