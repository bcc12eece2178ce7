/*
 * Fetches the student profile through the shared API service and returns the raw Retrofit
 * Response.
 */
package com.example.ui.main

import com.example.network.ApiClient
import com.example.network.StudentProfileResponseDto
import retrofit2.Response

internal suspend fun homeTopHeaderAcademicResult(): Response<StudentProfileResponseDto> = ApiClient.apiService.getStudentProfile()
