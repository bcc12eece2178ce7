/*
 * Forwards a task id to the API service and returns its raw Retrofit response unchanged.
 */
package com.example.data.repository

import com.example.network.ManualStudyTaskResponseDto
import retrofit2.Response

internal suspend fun StudyTaskRepositoryImpl.fetchManualStudyTaskDetail(taskId: String): Response<ManualStudyTaskResponseDto> {
    return apiService.getManualStudyTaskDetail(taskId)
}
