/*
 * Holds an authentication result: registration token, access and refresh tokens with expiry
 * values, session id, user, onboarding, base info and trial details.
 */
package com.example.network

/**
 * Only isNew is non-null; it defaults to false, and every other field defaults to null.
 */
data class AuthBodyDto(
    val isNew: Boolean = false,
    val registrationToken: String? = null,
    val registrationTokenExpiresIn: Int? = null,
    val accessToken: String? = null,
    val accessExpiresAt: Long? = null,
    val refreshToken: String? = null,
    val refreshExpiresAt: Long? = null,
    val sessionId: String? = null,
    val user: UserDto? = null,
    val onboarding: OnboardingStateDto? = null,
    val baseInfo: BaseInfoDto? = null,
    val trialGranted: Boolean? = null,
    val trialDays: Int? = null
)
