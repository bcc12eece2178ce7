/*
 * Invites an opponent to battle from a group, wrapping the opponent's ID in InviteBattleDto.
 */
package com.example.ui.features.mygroup

import com.example.network.InviteBattleDto

suspend fun inviteBattleResult(model: MyGroupViewModel, groupId: String, opponentId: String) = model.api.inviteBattle(groupId, InviteBattleDto(opponentId))
