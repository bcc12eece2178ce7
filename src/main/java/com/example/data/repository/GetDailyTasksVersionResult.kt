/*
 * Returns the unchecked Retrofit response for one date's daily tasks version from the API service.
 */
package com.example.data.repository

import com.example.network.DailyTasksVersionResponseDto
import retrofit2.Response

internal suspend fun StudyTaskRepositoryImpl.getDailyTasksVersionResult(
    dateIso: String,
): Response<DailyTasksVersionResponseDto> = apiService.getDailyTasksVersion(dateIso)
