/*
 * Calls checkIn on the shared API service and returns the raw Retrofit Response.
 */
package com.example.ui.main

import com.example.network.ApiClient
import com.example.network.ProgressionResponseDto
import retrofit2.Response

internal suspend fun homeTopHeaderCheckIn(): Response<ProgressionResponseDto> = ApiClient.apiService.checkIn()
