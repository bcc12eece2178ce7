/*
 * Asks the api to remove one member, named by user id, from a group's challenge.
 */
package com.example.ui.features.mygroup

internal suspend fun removeFailedMemberResult(
    model: MyGroupViewModel,
    groupId: String,
    challengeId: String,
    userId: String
) = model.api.removeFailedChallengeMember(groupId, challengeId, userId)
