/*
 * Passes a completed sign-up form straight to AuthRepository.register and returns its Flow of
 * NetworkResult unchanged.
 */
package com.example.domain.usecase

import com.example.data.repository.AuthRepository
import com.example.network.AuthResponseDto
import com.example.network.NetworkResult
import kotlinx.coroutines.flow.Flow

/**
 * Finishes sign-up for a phone number verified by OTP, using the registration token that the OTP
 * step handed out.
 */
class RegisterUserUseCase(
    private val authRepository: AuthRepository,
) {
    /**
     * Every argument is forwarded by name; mockExamProvider and referralCode may be null, and
     * nothing is checked, trimmed or defaulted here before the repository receives it.
     */
    fun execute(
        phone: String,
        registrationToken: String,
        fullName: String,
        gradeKey: String,
        fieldKey: String,
        clientPlatform: String,
        planningMode: String,
        mockExamProvider: String?,
        referralCode: String?,
    ): Flow<NetworkResult<AuthResponseDto>> = authRepository.register(
        phone = phone,
        registrationToken = registrationToken,
        fullName = fullName,
        gradeKey = gradeKey,
        fieldKey = fieldKey,
        clientPlatform = clientPlatform,
        planningMode = planningMode,
        mockExamProvider = mockExamProvider,
        referralCode = referralCode,
    )
}
