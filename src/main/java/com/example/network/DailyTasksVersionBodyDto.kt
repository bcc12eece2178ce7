/*
 * Holds one day's task version metadata, and every field may be null.
 */
package com.example.network

data class DailyTasksVersionBodyDto(
    val date: String? = null,
    val updatedAt: String? = null,
    val manualVersion: Long? = null,
    val versionUpdatedAt: String? = null,
    val dayRevision: Long? = null
)
