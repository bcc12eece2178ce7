/*
 * Response wrapper for onboarding options; body may be null.
 */
package com.example.network

data class OnboardingOptionsResponseDto(
    val body: OnboardingOptionsBody? = null
)
