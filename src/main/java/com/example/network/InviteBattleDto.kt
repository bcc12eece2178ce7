/*
 * Request inviting the group with opponentGroupId to a battle.
 */
package com.example.network

data class InviteBattleDto(
    val opponentGroupId: String
)
