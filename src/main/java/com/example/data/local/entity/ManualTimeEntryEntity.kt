package com.example.data.local.entity

/**
 * Manually logged study or practice time.
 */
data class ManualTimeEntryEntity(
    val id: String,
    val ownerUserId: String,
    val requestId: String,
    val source: String = "MANUAL_ENTRY",
    val targetType: String,
    val targetId: String,
    val manualTaskId: String? = null,
    val planItemId: String? = null,
    val startAt: String,
    val endAt: String,
    val note: String? = null,
    val status: String = "ACTIVE",
    val revision: Long? = null,
    val creditedSeconds: Int = 0,
    val syncStatus: String = "PENDING",
    val lastError: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
