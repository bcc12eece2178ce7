/*
 * Builds the academic-profile payload and sends it through ApiClient, returning the raw Retrofit
 * Response.
 */
package com.example.ui.features.profile

import com.example.network.ApiClient
import com.example.network.StudentProfileResponseDto
import com.example.network.UpsertAcademicProfileDto

import retrofit2.Response

/**
 * Sends the values unchanged; any normalization must happen before this call.
 */
internal suspend fun upsertAcademicProfileRequest(normGrade: String, finalField: String, mockExamProvider: String? = null): Response<StudentProfileResponseDto> {
    // A null mockExamProvider, the default, leaves preferredMockExamProvider null in the payload.
    return ApiClient.apiService.updateAcademicProfile(
        UpsertAcademicProfileDto(grade = normGrade, fieldOfStudy = finalField, preferredMockExamProvider = mockExamProvider)
    )
}
