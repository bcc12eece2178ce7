/*
 * Returns the raw Retrofit response of the shared API service's getMe call.
 */
package com.example.ui.features.dashboard

import com.example.network.ApiClient
import com.example.network.UserProfileResponseDto
import retrofit2.Response

internal suspend fun fetchMe(): Response<UserProfileResponseDto> = ApiClient.apiService.getMe()
