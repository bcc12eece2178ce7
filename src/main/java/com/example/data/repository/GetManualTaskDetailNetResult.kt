/*
 * Returns the unchecked Retrofit response for one manual task's detail from the API service.
 */
package com.example.data.repository

import com.example.network.ManualStudyTaskResponseDto
import retrofit2.Response

internal suspend fun StudyTaskRepositoryImpl.getManualTaskDetailNetResult(
    taskId: String,
): Response<ManualStudyTaskResponseDto> = apiService.getManualStudyTaskDetail(taskId)
