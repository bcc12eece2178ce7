/*
 * Task counts (total, completed, pending) and a progress percentage.
 */
package com.example.network

data class StudyTaskSummaryDto(
    val totalCount: Int = 0,
    val completedCount: Int = 0,
    val pendingCount: Int = 0,
    val progressPct: Int = 0
)
