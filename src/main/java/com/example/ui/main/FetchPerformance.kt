/*
 * Fetches performance data, reading the current range string and the selected metric's API value
 * from Compose state at call time.
 */
package com.example.ui.main

import androidx.compose.runtime.MutableState
import com.example.network.ApiClient
import com.example.network.PerformanceResponseDto
import retrofit2.Response

internal suspend fun fetchPerformance(
    range: MutableState<String>,
    selectedMetric: MutableState<DashboardMetricType>,
): Response<PerformanceResponseDto> =
    ApiClient.apiService.getPerformance(range.value, selectedMetric.value.apiValue)
