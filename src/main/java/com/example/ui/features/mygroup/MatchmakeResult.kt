/*
 * Starts matchmaking for one group through the view model's api, returning the response unwrapped.
 */
package com.example.ui.features.mygroup

internal suspend fun matchmakeResult(model: MyGroupViewModel, groupId: String) =
    model.api.startMatchmaking(groupId)
