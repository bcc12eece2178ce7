/*
 * Describes a cycle by id and number; only endsAt is required, and both times are strings.
 */
package com.example.domain.model

data class CycleMetadata(
    val id: String,
    val cycleNumber: Int,
    val startsAt: String? = null,
    val endsAt: String,
    val status: String? = null
)
