/*
 * One study execution: its linked task or plan item, status, run sequence and active seconds.
 */
package com.example.network

data class StudyExecutionBodyDto(
    val id: String = "",
    val manualTaskId: String? = null,
    val planItemId: String? = null,
    val status: String? = null,
    val runSequence: Int = 0,
    val activeSeconds: Int = 0,
    val updatedAt: String? = null
)
