/*
 * Loads onboarding options by handing fetchOnboardingOptionsResponse to safeApiCall as a lambda,
 * which yields a NetworkResult instead of a Response.
 */
package com.example.ui.features.profile

import com.example.network.NetworkResult
import com.example.network.OnboardingOptionsResponseDto
import com.example.network.safeApiCall

internal suspend fun fetchOnboardingOptions(): NetworkResult<OnboardingOptionsResponseDto> {
    return safeApiCall { fetchOnboardingOptionsResponse() }
}
