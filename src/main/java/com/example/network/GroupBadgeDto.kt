/*
 * Pairs an earned badge definition with its own id and an earn time held as a string.
 */
package com.example.network

data class GroupBadgeDto(
    val id: String,
    val earnedAt: String,
    val badge: BadgeDefinitionDto
)
