/*
 * Onboarding state; required is false when the field is absent.
 */
package com.example.network

data class OnboardingStateDto(
    val required: Boolean = false
)
