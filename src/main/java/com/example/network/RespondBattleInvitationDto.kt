/*
 * Request body answering a battle invitation: accept true, or false to decline.
 */
package com.example.network

data class RespondBattleInvitationDto(
    val accept: Boolean
)
