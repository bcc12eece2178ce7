/*
 * Declares the sign-up call, whose result arrives as a Flow of NetworkResult wrapping the server's
 * auth response; mockExamProvider and referralCode may be null.
 */
package com.example.data.repository

import com.example.network.AuthResponseDto
import com.example.network.NetworkResult
import kotlinx.coroutines.flow.Flow

/**
 * Sign-up of a phone number that the OTP step verified.
 */
interface AuthRepository {
    fun register(
        phone: String,
        registrationToken: String,
        fullName: String,
        gradeKey: String,
        fieldKey: String,
        clientPlatform: String,
        planningMode: String,
        mockExamProvider: String?,
        referralCode: String?,
    ): Flow<NetworkResult<AuthResponseDto>>
}
