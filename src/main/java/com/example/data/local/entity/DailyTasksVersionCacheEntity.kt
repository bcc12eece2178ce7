/*
 * Records, per owner and date, the version markers of cached daily tasks and when they were
 * cached.
 */
package com.example.data.local.entity

data class DailyTasksVersionCacheEntity(
    val ownerUserId: String = "",
    val date: String,
    val updatedAt: String? = null,
    val cachedAt: Long = System.currentTimeMillis(),
    val manualVersion: Long? = null,
    val dayRevision: Long? = null
)
