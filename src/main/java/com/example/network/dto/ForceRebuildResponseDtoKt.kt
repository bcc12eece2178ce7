/*
 * Flattens a response into a ForceRebuildResult, preferring values from body over top-level
 * values, then false or empty.
 */
@file:JvmName("ForceRebuildResponseDtoKt")

package com.example.network.dto

import com.example.domain.model.ForceRebuildResult

fun ForceRebuildResponseDto.toDomain(): ForceRebuildResult {
    val b = body
    val enq = b?.enqueued ?: enqueued ?: false
    val msg = b?.message ?: message ?: ""
    return ForceRebuildResult(enq, msg)
}
