/*
 * Answers a battle invitation by sending the accept flag inside a RespondBattleInvitationDto body.
 */
package com.example.ui.features.mygroup

import com.example.network.RespondBattleInvitationDto

internal suspend fun respondBattleResult(model: MyGroupViewModel, invitationId: String, accept: Boolean) =
    model.api.respondBattleInvitation(invitationId, RespondBattleInvitationDto(accept))
