/*
 * Rejects one join request by its id and returns the api call's result directly.
 */
package com.example.ui.features.mygroup

internal suspend fun rejectJoinRequestResult(model: MyGroupViewModel, requestId: String) =
    model.api.rejectJoinRequest(requestId)
