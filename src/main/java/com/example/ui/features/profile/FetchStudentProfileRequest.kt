/*
 * Issues the raw student-profile request through the shared ApiClient service and returns the
 * unwrapped Retrofit Response.
 */
package com.example.ui.features.profile

import com.example.network.ApiClient
import com.example.network.StudentProfileResponseDto

import retrofit2.Response

internal suspend fun fetchStudentProfileRequest(): Response<StudentProfileResponseDto> {
    return ApiClient.apiService.getStudentProfile()
}
