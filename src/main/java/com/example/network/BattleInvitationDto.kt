/*
 * Holds one battle invitation between a challenger and an opponent group; all five fields are
 * required.
 */
package com.example.network

data class BattleInvitationDto(
    val id: String,
    val challengerGroupId: String,
    val opponentGroupId: String,
    val status: String,
    val expiresAt: String,
)
