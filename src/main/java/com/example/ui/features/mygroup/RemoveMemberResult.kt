/*
 * Removes one user from a group by delegating to the view model's api.
 */
package com.example.ui.features.mygroup

internal suspend fun removeMemberResult(model: MyGroupViewModel, groupId: String, userId: String) =
    model.api.removeMember(groupId, userId)
