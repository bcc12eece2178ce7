/*
 * Requests the progress dashboard and returns the raw Retrofit response, leaving status checks to
 * the caller.
 */
package com.example.ui.main

import com.example.network.ApiClient
import com.example.network.ProgressDashboardResponseDto
import retrofit2.Response

internal suspend fun fetchProgressDashboard(): Response<ProgressDashboardResponseDto> =
    ApiClient.apiService.getProgressDashboard()
