/*
 * Wraps group badges under body; body may be null, so callers must handle null despite the empty
 * default.
 */
package com.example.network

data class BadgeListResponseDto(
    val body: List<GroupBadgeDto>? = emptyList()
)
