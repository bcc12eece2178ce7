/*
 * Wraps a list of invitations that defaults to empty, though the type also allows null.
 */
package com.example.network

data class BattleInvitationListResponseDto(val body: List<BattleInvitationDto>? = emptyList())
