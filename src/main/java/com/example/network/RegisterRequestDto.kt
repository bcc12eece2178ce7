package com.example.network

/**
 * Body of the sign-up request; registrationToken is the one the OTP step handed out.
 */
data class RegisterRequestDto(
    val phone: String,
    val registrationToken: String,
    val fullName: String,
    val grade: String,
    val fieldOfStudy: String,
    val platform: String,
    val planningMode: String,
    val preferredMockExamProvider: String? = null,
    val referralCode: String? = null
)
