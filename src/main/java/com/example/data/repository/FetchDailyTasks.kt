/*
 * Requests study tasks for one date string and returns the raw Retrofit response.
 */
package com.example.data.repository

import com.example.network.DailyStudyTasksResponseDto

import retrofit2.Response

internal suspend fun StudyTaskRepositoryImpl.fetchDailyTasks(dateIso: String): Response<DailyStudyTasksResponseDto> =
    apiService.getStudyTasks(dateIso)
