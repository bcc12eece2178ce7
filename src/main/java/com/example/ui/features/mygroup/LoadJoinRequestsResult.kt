/*
 * Fetches one group's join requests through the view model's api and returns the response as is.
 */
package com.example.ui.features.mygroup

internal suspend fun loadJoinRequestsResult(model: MyGroupViewModel, groupId: String) =
    model.api.getJoinRequests(groupId)
