/*
 * Returns getMe's raw Retrofit Response unchanged; fetchMe converts it into a NetworkResult.
 */
package com.example.ui.features.profile

import com.example.network.ApiClient
import com.example.network.UserProfileResponseDto
import retrofit2.Response

internal suspend fun fetchMeResponse(): Response<UserProfileResponseDto> = ApiClient.apiService.getMe()
