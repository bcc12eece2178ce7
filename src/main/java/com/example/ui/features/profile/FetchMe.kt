/*
 * Hands the profile request to safeApiCall as a lambda, so callers get a NetworkResult instead of
 * a raw Response.
 */
package com.example.ui.features.profile

import com.example.network.NetworkResult
import com.example.network.UserProfileResponseDto
import com.example.network.safeApiCall

internal suspend fun fetchMe(): NetworkResult<UserProfileResponseDto> {
    return safeApiCall { fetchMeResponse() }
}
