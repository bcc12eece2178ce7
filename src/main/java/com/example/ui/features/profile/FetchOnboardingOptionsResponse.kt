/*
 * Suspends on getOnboardingOptions and returns the raw Retrofit Response; fetchOnboardingOptions
 * wraps it in a NetworkResult.
 */
package com.example.ui.features.profile

import com.example.network.ApiClient
import com.example.network.OnboardingOptionsResponseDto
import retrofit2.Response

internal suspend fun fetchOnboardingOptionsResponse(): Response<OnboardingOptionsResponseDto> =
    ApiClient.apiService.getOnboardingOptions()
