package com.example.data.repository

import com.example.network.ApiService
import com.example.network.AuthResponseDto
import com.example.network.NetworkResult
import com.example.network.RegisterRequestDto
import com.example.network.TokenManager
import com.example.network.safeApiCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Sends the sign-up and, when the server opens a session, stores it the same way an OTP login
 * does, together with the chosen grade and field.
 */
class AuthRepositoryImpl(
    private val apiService: ApiService,
    private val tokenManager: TokenManager
) : AuthRepository {

    override fun register(
        phone: String,
        registrationToken: String,
        fullName: String,
        gradeKey: String,
        fieldKey: String,
        clientPlatform: String,
        planningMode: String,
        mockExamProvider: String?,
        referralCode: String?,
    ): Flow<NetworkResult<AuthResponseDto>> = flow {
        val request = RegisterRequestDto(
            phone = phone,
            registrationToken = registrationToken,
            fullName = fullName,
            grade = gradeKey,
            fieldOfStudy = fieldKey,
            platform = clientPlatform,
            planningMode = planningMode,
            preferredMockExamProvider = mockExamProvider,
            referralCode = referralCode
        )
        val result = safeApiCall { apiService.register(request) }
        if (result is NetworkResult.Success) {
            val body = result.data.body
            val accessToken = body?.accessToken
            // Without an access token there is no session to keep; the result still reaches the
            // caller as it came.
            if (body != null && !accessToken.isNullOrBlank()) {
                tokenManager.saveSession(accessToken, body.accessExpiresAt, body.refreshExpiresAt, body.refreshToken)
                tokenManager.saveUserData(body.user?.id, body.user?.phone ?: phone, body.user?.role, body.user?.fullName ?: fullName)
                tokenManager.saveUserAcademicInfo(fieldKey, gradeKey, mockExamProvider)
            }
        }
        emit(result)
    }.flowOn(Dispatchers.IO)
}
