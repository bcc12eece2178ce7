/*
 * Requests the user profile from getMe and returns the raw Retrofit Response.
 */
package com.example.ui.main

import com.example.network.ApiClient
import com.example.network.UserProfileResponseDto
import retrofit2.Response

internal suspend fun homeTopHeaderUserProfile(): Response<UserProfileResponseDto> = ApiClient.apiService.getMe()
