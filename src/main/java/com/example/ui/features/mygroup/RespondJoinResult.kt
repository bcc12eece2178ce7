/*
 * Answers a join request by approving it when accept is true and rejecting it otherwise.
 */
package com.example.ui.features.mygroup

import com.example.network.NetworkResult
import com.example.network.safeApiCall

/**
 * Unlike the other helpers here, each branch goes through safeApiCall, so callers always get a
 * NetworkResult.
 */
internal suspend fun respondJoinResult(
    model: MyGroupViewModel,
    requestId: String,
    accept: Boolean
): NetworkResult<*> =
    if (accept) safeApiCall { model.api.approveJoinRequest(requestId) } else safeApiCall { model.api.rejectJoinRequest(requestId) }
