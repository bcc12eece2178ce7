/*
 * Fetches the study execution linked to a manual task by the task's id and returns the raw
 * Retrofit response unchecked.
 */
package com.example.data.repository

import com.example.network.StudyExecutionResponseDto
import retrofit2.Response

private class StudyExecutionByManualTaskFetch(
    private val repository: StudyTaskRepositoryImpl,
    private val taskId: String
) {
    suspend fun fetch(): Response<StudyExecutionResponseDto> =
        repository.apiService.getStudyExecutionByManualTask(taskId)
}
